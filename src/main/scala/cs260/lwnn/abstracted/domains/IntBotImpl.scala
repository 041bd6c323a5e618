/*
 * Defines the single bottom value of the abstract integer domain. Each operator hands this object,
 * as left operand, to the matching function on the ℤ companion.
 */
package cs260.lwnn.abstracted.domains

/** The bottom element of the integer domain. */
case object ℤbot extends ℤ {
  /**
   * Returns true, which marks this object as bottom.
   */
  def is_⊥ : Boolean = true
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
  override def toString: String = "⊥"
}
