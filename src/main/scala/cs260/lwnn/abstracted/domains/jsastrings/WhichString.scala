/*
 * Base type for a constraint's right side; by default, renaming ids returns it unchanged.
 */
package cs260.lwnn.abstracted.domains.jsastrings

abstract class WhichString {
  def replaceIDs(id1: Int, id2: Int): WhichString = {
    this
  }
}
