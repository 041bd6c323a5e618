/*
 * Top of the two-point string domain: any string joins to it, and comparing two unknown strings
 * gives Bool.⊤.
 */
package cs260.lwnn.abstracted.domains.simplestring

import cs260.lwnn.abstracted.domains._

case object StrTop extends Str {
  def is_⊥ = false
  def ⊔(v: Value): Value = v match {
    case that: Str => this
    case that: Reference if that.is_⊥ => this
    case _ => Str.⊥
  }

  /**
   * Two unknown strings concatenate to ⊤; any other operand gives ⊥.
   */
  def +(v: Value): Value = if (this == v) this else if (StrBot == v) StrBot else Str.⊥
  def −(v: Value): Value = Str.⊥
  def ×(v: Value): Value = Str.⊥
  def ÷(v: Value): Value = Str.⊥

  def <(v: Value): Value = if (this == v) Bool.⊤ else Bool.⊥
  def ≤(v: Value): Value = if (this == v) Bool.⊤ else Bool.⊥

  def ∧(v: Value): Value = Str.⊥
  def ∨(v: Value): Value = Str.⊥

  /**
   * With StrBot the result is ⊥; any other non-⊤ operand counts as unequal, so False here and True
   * for ≠.
   */
  def ≈(v: Value): Value = if (this == v) Bool.⊤ else if (StrBot == v) Bool.⊥ else Bool.False
  def ≠(v: Value): Value = if (this == v) Bool.⊤ else if (StrBot == v) Bool.⊥ else Bool.True

  override def toString = "⊤"
}
