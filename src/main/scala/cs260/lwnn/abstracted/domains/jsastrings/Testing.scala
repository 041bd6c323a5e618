/*
 * Concatenates two brics automata by calling concatenate on the first.
 */
package cs260.lwnn.abstracted.domains.jsastrings
import dk.brics.automaton.Automaton

object Testing {
  def concat(a1: Automaton, a2: Automaton): Automaton = {
    a1.concatenate(a2)
  }
}
