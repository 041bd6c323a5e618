package cs260.lwnn.abstracted.domains.widenedstrings

/**
 * A Reg is a sequence of atoms, and widening and slicing walk it atom by atom.
 */
abstract class Atom {
  
  /**
   * Return all characters that
   * could appear in the concrete language of
   * this atom. This is necessary
   * to compute the alphabet of the string.
   */
  def allCharacters: Set[Char]
  
  /**
   * In order to avoid widening atoms with
   * stars that are too deeply nested, and
   * therefore have poor precision, we check
   * whether an atom has star height greater
   * than k when widening.
   */
  def starHeight: Int
  
}
