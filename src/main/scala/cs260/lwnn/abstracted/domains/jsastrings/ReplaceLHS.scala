/*
 * Left side that replaces character c1 with c2 in the string with the given id; renaming rewrites
 * that id.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class ReplaceLHS(c1: Char, c2: Char, id: Int) extends Lefthand {
  override def replaceIDs(a: Int, b: Int): Lefthand = {
    ReplaceLHS(c1, c2, if (id == a) b else id)
  }
}
