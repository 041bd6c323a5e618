/*
 * The empty set of strings. Arithmetic, boolean, comparison and string operations on it return
 * Str.⊥ or Bool.⊥, while joining it with another abstract string gives that string.
 */
package cs260.lwnn.abstracted.domains.widenedstrings

import cs260.lwnn.abstracted.domains.Bool
import cs260.lwnn.abstracted.domains.Value

case object StrBot extends Str {
  
  override def is_⊥ = true

  def ⊔(other: Value): Value = other match {
    case other: Str => other
    case _ => Str.⊥
  }
  
  //numerical operators
  def +(other: Value): Value = Str.⊥
  def −(other: Value): Value = Str.⊥
  def ×(other: Value): Value = Str.⊥
  def ÷(other: Value): Value = Str.⊥
  /**
   * Comparisons return Bool.⊥, so a bottom string yields a bottom boolean rather than a bottom
   * string.
   */
  def <(other: Value): Value = Bool.⊥
  def ≤(other: Value): Value = Bool.⊥
  
  //boolean operators
  def ∧(other: Value): Value = Str.⊥ 
  def ∨(other: Value): Value = Str.⊥
  
  //general operators
  def ≈(other: Value): Value = Bool.⊥
  def ≠(other: Value): Value = Bool.⊥ 
  
  override def toString = "⊥"
  
  def substr(i: Int, j: Int): Str = Str.⊥
  
  def trim: Str = Str.⊥
  
  def replace(c1: Char, c2: Char): Str = Str.⊥

}
