package cs260.lwnn.abstracted.domains.widenedstrings

case class CharacterAtom(cs: Set[Char]) extends Atom {
  
  def allCharacters: Set[Char] = cs
  
  def starHeight: Int = 0
  
  override def toString = {
    // 256 is the size of Str.dot, the whole 0–255 alphabet, shown as ".".
    if (cs.size == 256) "."
    else if (cs.size == 1) s"${cs.head}"
    else "[" + cs.foldLeft("")(_ + _) + "]"
  }
  
}
