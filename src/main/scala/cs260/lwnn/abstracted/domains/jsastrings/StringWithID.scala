/*
 * Right side naming a string by its id; renaming replaces the id only when it equals id1.
 */
package cs260.lwnn.abstracted.domains.jsastrings

case class StringWithID(id: Int) extends WhichString {
  override def replaceIDs(id1: Int, id2: Int): StringWithID = {
    StringWithID(if (id == id1) id2 else id)
  }
}
