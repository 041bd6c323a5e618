/*
 * Companion holding the bottom value, a counter for fresh ids, and the abstraction of a set of
 * constant strings into constraints.
 */
package cs260.lwnn.abstracted.domains.jsastrings

import cs260.lwnn.abstracted.domains._

object Str {
  val k = 10
  val ⊥ = StrBot
  val ⊤ = null
  /**
   * Returns the counter's current value, then advances it, so successive calls give 0, 1, 2.
   */
  def newID: Int = { currentID += 1; currentID - 1 }

  /**
   * Each string becomes a constraint on the negated id, so id 3 yields result id -3; an empty set
   * yields bottom.
   */
  def α(ss: Set[String], id: Int): Str =
    if (ss.size == 0) Str.⊥
    else StringFromConstraints(ss.map({ s => SubsetConstraint(SingleString(s), StringWithID(-id)) }), -id)

  var currentID = 0
}
abstract class Str extends Value {
  def substr(i: Int, j: Int): Str
  def trim(): Str
  def replace(c1: Char, c2: Char): Str
}
