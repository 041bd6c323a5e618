// Stand-in for the Java String Analyzer's MLFA extraction (dk.brics.string), which no registry
// serves.
package dk.brics.string.mlfa.operations

import dk.brics.automaton.Automaton
import dk.brics.string.mlfa.{MLFA, MLFAStatePair}

class MLFA2Automaton(mlfa: MLFA) {
  /** An automaton of its own for the language that p stands for. */
  def extract(p: MLFAStatePair): Automaton = mlfa.language(p.nt).clone()
}
