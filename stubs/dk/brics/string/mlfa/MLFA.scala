// Stand-in for the Java String Analyzer's MLFA (dk.brics.string), which no registry serves: the
// languages of a grammar's nonterminals, each computed once.
package dk.brics.string.mlfa

import dk.brics.automaton.Automaton
import dk.brics.string.grammar.{Grammar, Nonterminal}
import scala.collection.mutable

class MLFA(g: Grammar) {
  private val memo = mutable.Map[Nonterminal, Automaton]()

  private[string] def language(nt: Nonterminal): Automaton = g.language(nt, memo)
}

/** Stands for the language of one nonterminal. */
class MLFAStatePair(private[string] val nt: Nonterminal)
