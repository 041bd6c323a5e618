// Stand-in for the Java String Analyzer's string operations (dk.brics.string), which no registry
// serves: each maps the language of its operand to the language of its results.
package dk.brics.string.stringoperations

import dk.brics.automaton.{Automaton, State, StatePair}
import scala.collection.JavaConverters._
import scala.collection.mutable

abstract class UnaryOperation {
  def op(a: Automaton): Automaton
}

/** Every substring: the bounds are not recorded. */
class Substring extends UnaryOperation {
  def op(a: Automaton): Automaton = UnaryOperation.quotients(a, Char.MinValue, Char.MaxValue)
}

/** As String.trim: leading and trailing characters up to ' ' removed. */
class Trim extends UnaryOperation {
  def op(a: Automaton): Automaton = {
    val space = Automaton.makeCharRange(Char.MinValue, ' ')
    val any = Automaton.makeAnyString()
    UnaryOperation.quotients(a, Char.MinValue, ' ').minus(space.concatenate(any)).minus(any.concatenate(space))
  }
}

/** Every c1 becomes c2. */
class Replace1(c1: Char, c2: Char) extends UnaryOperation {
  def op(a: Automaton): Automaton = a.subst(c1, c2.toString)
}

object UnaryOperation {
  /** The strings w such that u·w·v is in a's language for some u and v of characters in [lo, hi]. */
  def quotients(a: Automaton, lo: Char, hi: Char): Automaton = {
    val c = a.clone()
    def steps(s: State): Iterable[State] =
      s.getTransitions.asScala.filter(t => t.getMin <= hi && t.getMax >= lo).map(_.getDest)
    // by the right: a state from which such characters lead to acceptance accepts
    var grown = true
    while (grown) {
      grown = false
      for (s <- c.getStates.asScala if !s.isAccept && steps(s).exists(_.isAccept)) { s.setAccept(true); grown = true }
    }
    // by the left: a new start with ε-moves to every state that such characters lead to
    val reached = mutable.Set[State]()
    def visit(s: State): Unit = if (reached.add(s)) steps(s).foreach(visit)
    visit(c.getInitialState)
    val start = new State
    c.setInitialState(start)
    c.addEpsilons(new java.util.ArrayList(reached.map(new StatePair(start, _)).asJavaCollection))
    c
  }
}
