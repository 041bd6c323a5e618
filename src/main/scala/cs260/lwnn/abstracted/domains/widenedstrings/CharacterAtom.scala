package cs260.lwnn.abstracted.domains.widenedstrings

case class CharacterAtom(cs: Set[Char]) extends Atom {
  
  def allCharacters: Set[Char] = cs
  
  def starHeight: Int = 0
  
  override def toString = {
    // A class as large as Str.dot, the whole 0–255 alphabet, is shown as ".".
    if (cs.size == Str.dot.cs.size) "."
    else if (cs.size == 1) s"${cs.head}"
    else "[" + cs.foldLeft("")(_ + _) + "]"
  }
  
}
