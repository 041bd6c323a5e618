/*
 * Represents an abstract string as a set of subset constraints whose result is the string numbered
 * id. Concatenation, substr, trim and replace each add one constraint whose result is a fresh id
 * from Str.newID, and that id becomes the new result. A join renames both results to the smaller
 * id, merges the two sets, and then unifies the result ids of constraints of the same kind.
 * toAutomaton turns the constraints into a brics grammar, approximates it, and extracts an
 * automaton for the result id.
 */
package cs260.lwnn.abstracted.domains.jsastrings

import cs260.lwnn.abstracted.domains._
import dk.brics.automaton.Automaton
import scala.collection.JavaConversions._
import cs260.lwnn.abstracted.helpers.Helpers._

case class StringFromConstraints(cs: Set[SubsetConstraint] = Set(), id: Int) extends Str {
  override def toString: String = {
    val constraints = s"\n====\nid:$id\n$cs\n\n"
    constraints + toAutomaton.toString + "====\n"
  }

  /**
   * Adds one production per constraint to the grammar, approximates it relative to the result
   * nonterminal, then converts it through an MLFA into an automaton.
   */
  final def toAutomaton(): Automaton = {
    import dk.brics.string.grammar.{ Grammar => BricsGrammar }
    import dk.brics.string.grammar.Nonterminal
    import dk.brics.string.stringoperations.{ Substring, Trim, Replace1 }
    import dk.brics.string.mlfa.operations.{ MLFA2Automaton }
    import dk.brics.string.grammar.operations.{ Grammar2MLFA }

    val grammar = new BricsGrammar()
    // map from the constraint result ids to grammar nonterminals
    // One nonterminal per distinct rhs id. If an lhs refers to an id that no constraint produces,
    // the lookup throws.
    val idToNonterminalMap: Map[Int, Nonterminal] =
      (for (
        idValue <- (cs.map(c => c.rhs.asInstanceOf[StringWithID].id)).toSet[Int].toList
      ) yield (idValue -> grammar.addNonterminal())).toMap

    // add the constraints to the actual grammar
    cs.foreach {
      // the rhs of each constraint is a string id
      case SubsetConstraint(lhs, StringWithID(id)) => {
        val nt = idToNonterminalMap(id)
        // the lhs has different cases
        lhs match {
          case SingleString(s) => {
            // An empty constant gets the empty-string automaton; any other constant gets an
            // automaton accepting exactly s.
            val a: Automaton = if (s == "") Automaton.makeEmptyString() else Automaton.makeString(s)
            grammar.addAutomatonProduction(nt, a)
          }
          case ConcatString(id1, id2) => {
            val (b, c) = (idToNonterminalMap(id1), idToNonterminalMap(id2))
            grammar.addPairProduction(nt, b, c)
          }
          case SubstringLHS(id) => {
            val b = idToNonterminalMap(id)
            // The substring production takes only the operand nonterminal; no indices are stored
            // in SubstringLHS.
            val op = new Substring()
            grammar.addUnaryProduction(nt, op, b)
          }
          case TrimLHS(id) => {
            val b = idToNonterminalMap(id)
            val op = new Trim()
            grammar.addUnaryProduction(nt, op, b)
          }
          case ReplaceLHS(c1, c2, id) => {
            val b = idToNonterminalMap(id)
            val op = new Replace1(c1, c2)
            grammar.addUnaryProduction(nt, op, b)
          }
        }
      }
    }
    Debug(s"grammar before:\n$grammar", 1)
    // Operation cycles are approximated first, then non-linear productions relative to the result
    // nonterminal, before the grammar is converted.
    grammar.approximateOperationCycles()
    grammar.approximateNonLinear((setAsJavaSet(Set(idToNonterminalMap(id)))))
    Debug(s"grammar after:\n$grammar", 1)

    var gm = new Grammar2MLFA(grammar)
    var mlfa = gm.convert()
    var mlfa2aut = new MLFA2Automaton(mlfa)
    var startstatent = idToNonterminalMap(id)
    var startstate = gm.getMLFAStatePair(startstatent)
    var aut = mlfa2aut.extract(startstate)

    var i = 1
    // While the extracted automaton is empty, conversion and extraction are redone on the same
    // grammar, up to 10000 extra times; the last result is returned even if it is still empty.
    while (aut.isEmpty() && i <= 10000) {
      Debug("aut is empty; trying again", 1)
      gm = new Grammar2MLFA(grammar)
      mlfa = gm.convert()
      mlfa2aut = new MLFA2Automaton(mlfa)
      startstatent = idToNonterminalMap(id)
      startstate = gm.getMLFAStatePair(startstatent)
      aut = mlfa2aut.extract(startstate)
      i += 1
    }
    aut
  }

  /**
   * Merges both sets and adds concat(id, id1) under a fresh id; for example, ids 3 and 5 with
   * fresh id 7 give concat(3,5) ⊆ 7. Any other value, including StrBot, yields bottom.
   */
  override def +(v: Value): Value = v match {
    case StringFromConstraints(cs1, id1) => {
      val newid = Str.newID
      StringFromConstraints(cs ++ cs1 ++
        Set(SubsetConstraint(ConcatString(id, id1), StringWithID(newid))), newid)
    }
    case _ => StrBot
  }

  /**
   * Records a substring of the current result under a fresh id; i and j are not kept.
   */
  override def substr(i: Int, j: Int): Str = {
    val newid = Str.newID
    StringFromConstraints(cs ++ Set(SubsetConstraint(SubstringLHS(id), StringWithID(newid))), newid)
  }

  override def trim(): Str = {
    val newid = Str.newID
    StringFromConstraints(cs ++ Set(SubsetConstraint(TrimLHS(id), StringWithID(newid))), newid)
  }

  override def replace(c1: Char, c2: Char): Str = {
    val newid = Str.newID
    StringFromConstraints(cs ++ Set(SubsetConstraint(ReplaceLHS(c1, c2, id), StringWithID(newid))), newid)
  }

  /**
   * Renames id1 to id2 in every constraint and in the result id.
   */
  def replaceIDs(id1: Int, id2: Int): StringFromConstraints = StringFromConstraints(cs.map(_.replaceIDs(id1, id2)), if (id == id1) id2 else id)

  override def −(v: Value): Value = Str.⊥
  override def ×(v: Value): Value = Str.⊥
  override def ÷(v: Value): Value = Str.⊥
  /**
   * Comparisons give Bool top, since the constraints do not fix one concrete string.
   */
  override def <(v: Value): Value = Bool.⊤
  override def ≤(v: Value): Value = Bool.⊤
  override def ∧(v: Value): Value = Str.⊥
  override def ∨(v: Value): Value = Str.⊥
  override def ≈(v: Value): Value = Bool.⊤
  override def ≠(v: Value): Value = Bool.⊤
  override def is_⊥ = false

  /**
   * The cast holds when both arguments are constraint strings, because that case of ⊔ returns a
   * StringFromConstraints.
   */
  def joinstrs(s1: StringFromConstraints, s2: StringFromConstraints) = (s1 ⊔ s2).asInstanceOf[StringFromConstraints]

  override def ⊔(v: Value): Value = v match {
    case s2 @ StringFromConstraints(cs2, id2) => {
      // Both results are renamed to the smaller id; for example, ids 4 and 9 both become 4, so the
      // merged set has a single result.
      val minid = math.min(id, id2)
      val newthis = replaceIDs(id, minid)
      val news2 = s2.replaceIDs(id2, minid)
      val almost = StringFromConstraints(newthis.cs ++ news2.cs, minid)

      // unify the result ids of concat constraints
      val almost1 = fix(almost, { _.lhs.isInstanceOf[ConcatString] })
      // unify the result ids of trim constraints
      val almost2 = fix(almost1, { _.lhs.isInstanceOf[TrimLHS] })
      // unify the result ids of substring constraints
      val almost3 = fix(almost2, { _.lhs.isInstanceOf[SubstringLHS] })
      // unify the result ids of replace constraints
      fix(almost3, { _.lhs.isInstanceOf[ReplaceLHS] })
    }
    // Joining with bottom leaves this value unchanged.
    case StrBot => this
    case _ => Str.⊥
  }

  /**
   * Collects the result ids of every constraint accepted by f, across all left-side groups, and
   * renames them all to the smallest one. For example, concat(1,2) ⊆ 5 and concat(3,4) ⊆ 8 both
   * end up ⊆ 5, and every other use of 8 also becomes 5.
   */
  private def fix(almost: StringFromConstraints, f: ((SubsetConstraint) => Boolean)) = {
    val idstounify = for (
      partition <- almost.cs.groupBy(_.lhs).values.toSet[Set[SubsetConstraint]];
      item <- partition.withFilter(f(_))
    ) yield (item.rhs match { case StringWithID(id) => id })
    // Folding from 1000000000 gives the smallest collected id; if nothing is collected, the value
    // is unused because no renames follow.
    val minid2 = idstounify.foldLeft(1000000000)((acc, x) => math.min(acc, x))
    // Renames each collected id in turn; renaming the minimum to itself changes nothing.
    idstounify.foldLeft(almost)((acc, x) => acc.replaceIDs(x, minid2))
  }
}
