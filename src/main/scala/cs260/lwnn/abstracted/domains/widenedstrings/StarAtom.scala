/*
 * A starred sub-expression, one star level deeper than its body.
 */
package cs260.lwnn.abstracted.domains.widenedstrings

case class StarAtom(r: Reg) extends Atom {
  
  def allCharacters: Set[Char] = r.allCharacters
  
  def starHeight: Int = r.starHeight + 1
  
  override def toString = s"(${r})*"
  
}
