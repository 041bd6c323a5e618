/*
 * Base type for the left side of a constraint; by default, renaming ids returns it unchanged.
 */
package cs260.lwnn.abstracted.domains.jsastrings

abstract class Lefthand {
  def replaceIDs(id1: Int, id2: Int): Lefthand = this
}
