/*
 * Bottom of the two-point string domain: joining returns the other string, and every operator
 * yields string or boolean bottom.
 */
package cs260.lwnn.abstracted.domains.simplestring

import cs260.lwnn.abstracted.domains._

case object StrBot extends Str {
  def is_⊥ = true
  /**
   * A bottom Reference joins to bottom; any other non-string also falls to Str.⊥.
   */
  def ⊔(v: Value): Value = v match {
    case that: Str => that
    case that: Reference if that.is_⊥ => this
    case _ => Str.⊥
  }

  def +(v: Value): Value = Str.⊥
  def −(v: Value): Value = Str.⊥
  def ×(v: Value): Value = Str.⊥
  def ÷(v: Value): Value = Str.⊥

  def <(v: Value): Value = Bool.⊥
  def ≤(v: Value): Value = Bool.⊥

  def ∧(v: Value): Value = Str.⊥
  def ∨(v: Value): Value = Str.⊥

  def ≈(v: Value): Value = Bool.⊥
  def ≠(v: Value): Value = Bool.⊥

  override def toString = "⊥"
}
