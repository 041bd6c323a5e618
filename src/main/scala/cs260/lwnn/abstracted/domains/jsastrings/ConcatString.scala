/*
 * Left side for the concatenation of the strings with ids id1 and id2; renaming rewrites whichever
 * id matches.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class ConcatString(id1: Int, id2: Int) extends Lefthand {
  override def replaceIDs(a: Int, b: Int): Lefthand = {
    ConcatString(if (id1 == a) b else id1, if (id2 == a) b else id2)
  }
}
