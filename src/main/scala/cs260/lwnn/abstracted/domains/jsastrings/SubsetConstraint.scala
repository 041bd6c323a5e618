/*
 * Says that the strings of lhs are included in the string named by rhs; renaming rewrites the ids
 * on both sides.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class SubsetConstraint(lhs: Lefthand, rhs: WhichString) {
  def replaceIDs(id1: Int, id2: Int): SubsetConstraint = {
    SubsetConstraint(lhs.replaceIDs(id1, id2), rhs.replaceIDs(id1, id2))
  }
}
