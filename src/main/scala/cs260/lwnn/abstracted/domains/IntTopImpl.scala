/*
 * Defines the single top value of the abstract integer domain. Like ℤbot, it forwards each
 * operator to the ℤ companion with itself as the left operand.
 */
package cs260.lwnn.abstracted.domains

/** The top element of the integer domain. */
case object ℤtop extends ℤ {
  /**
   * Returns false, because top lies at the opposite end of the lattice from ℤbot.
   */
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
  override def toString: String = "⊤"
}
