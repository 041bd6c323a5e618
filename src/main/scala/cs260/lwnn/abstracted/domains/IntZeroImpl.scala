/*
 * Zero as a sign: it is never ⊥, and each operator delegates to the matching ℤ object method with
 * this as the left operand, e.g. Zero × any sign but ℤbot is Zero.
 */
package cs260.lwnn.abstracted.domains

/** The integer zero in the sign domain. */
case object Zero extends ℤ {
  def is_⊥ : Boolean = false
  def ⊔(v: Value): Value = ℤ.⊔(this,v)
  def +(v: Value): Value = ℤ.+(this,v)
  def −(v: Value): Value = ℤ.−(this,v)
  def ×(v: Value): Value = ℤ.×(this,v)
  def ÷(v: Value): Value = ℤ.÷(this,v)
  def <(v: Value): Value = ℤ.<(this,v)
  def ≤(v: Value): Value = ℤ.≤(this,v)
  def ∧(v: Value): Value = ℤ.∧(this,v)
  def ∨(v: Value): Value = ℤ.∨(this,v)
  def ≈(v: Value): Value = ℤ.≈(this,v)
  def ≠(v: Value): Value = ℤ.≠(this,v)
  override def toString: String = "0"
}
