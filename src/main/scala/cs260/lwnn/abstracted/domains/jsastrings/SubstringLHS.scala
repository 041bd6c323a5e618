/*
 * Left side taking a substring of the string with the given id; renaming rewrites that id.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class SubstringLHS(id: Int) extends Lefthand {
  override def replaceIDs(a: Int, b: Int): Lefthand = {
    SubstringLHS(if (id == a) b else id)
  }
}
