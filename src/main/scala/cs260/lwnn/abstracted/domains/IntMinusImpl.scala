/*
 * The negative sign as an abstract integer: it is never ⊥, and each operator passes this as the
 * left operand to the same-named method of the ℤ object, which holds the sign tables.
 */
package cs260.lwnn.abstracted.domains

/** Negative integers in the sign domain. */
case object Minus extends ℤ {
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
  override def toString: String = "-"
}
