package cs260.lwnn.abstracted.domains

/**
 * An abstract value of any domain: integers, booleans, references or strings. Each operator takes
 * the right operand and gives the abstract result; operands of another kind give a ⊥.
 */
abstract class Value {
  def is_⊥ : Boolean
  def ⊔(v: Value): Value
  def +(v: Value): Value
  def −(v: Value): Value
  def ×(v: Value): Value
  def ÷(v: Value): Value
  def <(v: Value): Value
  def ≤(v: Value): Value
  def ∧(v: Value): Value
  def ∨(v: Value): Value
  def ≈(v: Value): Value
  def ≠(v: Value): Value
  def substr(i: Int, j: Int): Value
  def trim: Value
  def replace(c1: Char, c2: Char): Value
}
