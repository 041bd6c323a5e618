// Stand-in for the Java String Analyzer's grammar-to-MLFA conversion (dk.brics.string), which no
// registry serves: the "MLFA" here is the grammar's languages, computed when they are extracted.
package dk.brics.string.grammar.operations

import dk.brics.string.grammar.{Grammar, Nonterminal}
import dk.brics.string.mlfa.{MLFA, MLFAStatePair}

class Grammar2MLFA(g: Grammar) {
  def convert(): MLFA = new MLFA(g)

  def getMLFAStatePair(nt: Nonterminal): MLFAStatePair = new MLFAStatePair(nt)
}
