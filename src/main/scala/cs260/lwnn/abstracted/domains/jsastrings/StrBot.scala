/*
 * Bottom string value, the identity for joins with any Str; joining with a non-string stays
 * bottom, and every operation on it yields bottom.
 */
package cs260.lwnn.abstracted.domains.jsastrings

import cs260.lwnn.abstracted.domains._

case object StrBot extends Str {
  override def is_⊥ = true
  override def ⊔(v: Value): Value = v match {
    case x: Str => x
    case _ => Str.⊥
  }
  override def +(v: Value): Value = Str.⊥
  override def −(v: Value): Value = Str.⊥
  override def ×(v: Value): Value = Str.⊥
  override def ÷(v: Value): Value = Str.⊥
  /**
   * Comparisons return boolean bottom rather than string bottom.
   */
  override def <(v: Value): Value = Bool.⊥
  override def ≤(v: Value): Value = Bool.⊥
  override def ∧(v: Value): Value = Str.⊥
  override def ∨(v: Value): Value = Str.⊥
  override def ≈(v: Value): Value = Bool.⊥
  override def ≠(v: Value): Value = Bool.⊥
  override def toString = "⊥"
  override def substr(i: Int, j: Int): Str = Str.⊥
  override def trim(): Str = Str.⊥
  override def replace(c1: Char, c2: Char): Str = Str.⊥
}
