/*
 * The bottom element of the string-constant domain: joining it with a Str returns that Str, while
 * comparisons yield Bool.⊥ and every other operation yields Str.⊥.
 */
package cs260.lwnn.abstracted.domains.stringconstant

import cs260.lwnn.abstracted.domains._

case object StrBot extends Str {
  override def is_⊥ : Boolean = true

  /**
   * A value that is not a Str is never returned; joining with one yields Str.⊥.
   */
  override def ⊔(v: Value): Value = v match {
    case str: Str => str
    case _ => Str.⊥
  }

  // Arithmetic operators
  def +(v: Value): Value = Str.⊥
  def −(v: Value): Value = Str.⊥
  def ×(v: Value): Value = Str.⊥
  def ÷(v: Value): Value = Str.⊥

  // Relational operators
  def <(v: Value): Value = Bool.⊥
  def ≤(v: Value): Value = Bool.⊥

  // Logical operators
  def ∧(v: Value): Value = Str.⊥
  def ∨(v: Value): Value = Str.⊥

  // Other operators
  def ≈(v: Value): Value = Bool.⊥
  def ≠(v: Value): Value = Bool.⊥

  override def toString: String = "\u22A5"

  def substr(start: Int, end: Int): Str = Str.⊥

  def trim(): Str = Str.⊥

  def replace(from: Char, to: Char): Str = Str.⊥
}
