/*
 * Left side trimming the string with the given id; renaming rewrites that id.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class TrimLHS(id: Int) extends Lefthand {
  override def replaceIDs(a: Int, b: Int): Lefthand = {
    TrimLHS(if (id == a) b else id)
  }
}
