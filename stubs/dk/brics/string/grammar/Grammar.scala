// Stand-in for the grammar of the Java String Analyzer (dk.brics.string), which no registry
// serves: only the members that StringFromConstraints.toAutomaton calls, computing the languages
// on dk.brics.automaton.
package dk.brics.string.grammar

import dk.brics.automaton.{Automaton, State, StatePair}
import dk.brics.string.stringoperations.UnaryOperation
import scala.collection.JavaConverters._
import scala.collection.mutable

/** A nonterminal; its language is the union of its productions' languages. */
class Nonterminal private[grammar] ()

private sealed abstract class Production
private case class AutomatonProduction(a: Automaton) extends Production
private case class PairProduction(b: Nonterminal, c: Nonterminal) extends Production
private case class UnaryProduction(op: UnaryOperation, b: Nonterminal) extends Production

class Grammar {
  private val productions = mutable.LinkedHashMap[Nonterminal, List[Production]]()

  def addNonterminal(): Nonterminal = { val nt = new Nonterminal; productions(nt) = Nil; nt }

  /** a ⊇ the language of b. */
  def addAutomatonProduction(a: Nonterminal, b: Automaton): Unit = add(a, AutomatonProduction(b))

  /** a ⊇ b·c. */
  def addPairProduction(a: Nonterminal, b: Nonterminal, c: Nonterminal): Unit = add(a, PairProduction(b, c))

  /** a ⊇ op(b). */
  def addUnaryProduction(a: Nonterminal, op: UnaryOperation, b: Nonterminal): Unit = add(a, UnaryProduction(op, b))

  private def add(a: Nonterminal, p: Production): Unit = productions(a) = p :: productions(a)

  private def operands(x: Nonterminal): List[Nonterminal] = productions(x).flatMap {
    case AutomatonProduction(_) => Nil
    case PairProduction(b, c) => List(b, c)
    case UnaryProduction(_, b) => List(b)
  }

  /** The nonterminals that the languages of from are made of, from included. */
  private def reach(from: Iterable[Nonterminal]): Set[Nonterminal] = {
    val seen = mutable.Set[Nonterminal]()
    def visit(x: Nonterminal): Unit = if (seen.add(x)) operands(x).foreach(visit)
    from.foreach(visit)
    seen.toSet
  }

  private def onCycle(x: Nonterminal): Boolean = reach(operands(x)).contains(x)

  /** A unary production whose operand depends on its own nonterminal gives any string instead. */
  def approximateOperationCycles(): Unit =
    for ((a, ps) <- productions.toList) productions(a) = ps.map {
      case UnaryProduction(_, b) if reach(List(b)).contains(a) => AutomatonProduction(Automaton.makeAnyString())
      case p => p
    }

  /**
   * Each nonterminal on a cycle that the hotspots reach gets its regular over-approximation as its
   * only production, so that no cycle is left below the hotspots.
   */
  def approximateNonLinear(hotspots: java.util.Set[Nonterminal]): Unit = {
    val memo = mutable.Map[Nonterminal, Automaton]()
    val cyclic = reach(hotspots.asScala).filter(onCycle).toList
    for ((x, a) <- cyclic.map(x => x -> language(x, memo))) productions(x) = List(AutomatonProduction(a))
  }

  /** The language of x; on a cycle its regular over-approximation. */
  private[string] def language(x: Nonterminal, memo: mutable.Map[Nonterminal, Automaton]): Automaton =
    memo.getOrElse(x, {
      val a = if (onCycle(x)) regular(x, memo) else productions(x).map {
        case AutomatonProduction(b) => b
        case PairProduction(b, c) => language(b, memo).concatenate(language(c, memo))
        case UnaryProduction(op, b) => op.op(language(b, memo))
      }.foldLeft(Automaton.makeEmpty())(_ union _)
      memo(x) = a
      a
    })

  /**
   * Every nonterminal Y of x's cycle gets an entry and an exit state; Y → B C links entry(Y) to B,
   * B to C and C to exit(Y) by ε-moves, with the automata of the parts off the cycle copied in
   * between. Exact for left- and right-linear cycles such as X → X "b".
   */
  private def regular(x: Nonterminal, memo: mutable.Map[Nonterminal, Automaton]): Automaton = {
    val cycle = reach(List(x)).filter(y => reach(List(y)).contains(x))
    val entry = cycle.map(_ -> new State).toMap
    val exit = cycle.map(_ -> new State).toMap
    val ε = new java.util.ArrayList[StatePair]()
    def copy(from: State, to: State, a: Automaton): Unit = {
      val c = a.clone()
      ε.add(new StatePair(from, c.getInitialState))
      for (s <- c.getAcceptStates.asScala) { s.setAccept(false); ε.add(new StatePair(s, to)) }
    }
    def part(from: State, to: State, y: Nonterminal): Unit =
      if (cycle(y)) { ε.add(new StatePair(from, entry(y))); ε.add(new StatePair(exit(y), to)) }
      else copy(from, to, language(y, memo))
    for (y <- cycle; p <- productions(y)) p match {
      case AutomatonProduction(a) => copy(entry(y), exit(y), a)
      case PairProduction(b, c) => val mid = new State; part(entry(y), mid, b); part(mid, exit(y), c)
      case UnaryProduction(op, b) => copy(entry(y), exit(y), op.op(language(b, memo)))
    }
    exit(x).setAccept(true)
    val a = new Automaton
    a.setInitialState(entry(x))
    a.addEpsilons(ε)
    a
  }
}
