package cs260.lwnn.abstracted.domains.widenedstrings

import cs260.lwnn.abstracted.domains.Value

object Str {
  
  /**
   * Compute a regular expression that abstracts over a given set of strings.
   */
  def α(s: Set[String], id: Int): Reg = {
    // An empty set maps to ε, the empty string, not to ⊥.
    if (s.size == 0) Reg.ε
    else if (s.size == 1) {
      α2(s.head)
    } else {
      // Members are widened together one at a time, so {"ab","ac"} becomes a([bc])*.
      s.tail.foldLeft(α2(s.head))((acc,x) => acc ▿ α2(x))
    }
  }
  
  /**
   * Computes a regular expression that precisely represents a given constant string.
   */
  def α2(s: String): Reg = {
    // Each character becomes a singleton class, and their order is kept.
    Reg(s.map(c => CharacterAtom(Set(c))))
  }
  
  /**
   * Star-height bound used when widening.
   */
  val k: Int = 10
  
  /**
   * The bottom abstract string, representing the empty set of strings.
   */
  val ⊥ = StrBot
  
  /**
   * The character class containing all 256 characters.
   */
  val dot: CharacterAtom = CharacterAtom((0 to 255).toSet.map((x: Int) => x.toChar))
  
  /**
   * The top abstract string, representing the set of all possible strings.
   */
  val ⊤ : Reg = Reg(StarAtom(Reg(dot)))
}

abstract class Str extends Value {
  
  /**
   * substring
   */
  def substr(i: Int, j: Int): Str
  
  /**
   * trim
   */
  def trim: Str
  
  /**
   * replace every occurrence of c1 with c2
   */
  def replace(c1: Char, c2: Char): Str
  
}
