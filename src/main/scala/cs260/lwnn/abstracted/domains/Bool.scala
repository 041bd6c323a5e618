/*
 * Models a boolean as the set of truth values a condition may take. Logical and equality operators
 * apply the concrete operator to every pair of possible operands. Arithmetic, ordering and string
 * operations give ⊥, and so does joining with another kind of value, except that a ⊥ reference
 * joins as the identity.
 */
package cs260.lwnn.abstracted.domains

/** The booleans a condition may take: {} is ⊥, {true, false} is ⊤. */
case class Bool(bs: Set[Boolean]) extends Value {
  def is_⊥ : Boolean = bs.isEmpty

  /** Applies f to every pair of possible operands; a non-boolean operand gives ⊥. */
  private def lift(v: Value, f: (Boolean, Boolean) => Boolean): Value = v match {
    // E.g. {true} ∧ ⊤ gives {true && true, true && false}, which is ⊤; if either set is empty the
    // result is ⊥.
    case Bool(bs2) => Bool(for (a <- bs; b <- bs2) yield f(a, b))
    case _ => Bool.⊥
  }

  def ⊔(v: Value): Value = v match {
    case Bool(bs2) => Bool(bs ++ bs2)
    case r: Reference if r.is_⊥ => this
    case _ => Bool.⊥
  }

  def +(v: Value): Value = Bool.⊥
  def −(v: Value): Value = Bool.⊥
  def ×(v: Value): Value = Bool.⊥
  def ÷(v: Value): Value = Bool.⊥
  def <(v: Value): Value = Bool.⊥
  def ≤(v: Value): Value = Bool.⊥

  def ∧(v: Value): Value = lift(v, _ && _)
  def ∨(v: Value): Value = lift(v, _ || _)
  def ≈(v: Value): Value = lift(v, _ == _)
  def ≠(v: Value): Value = lift(v, _ != _)

  def substr(i: Int, j: Int): Value = Bool.⊥
  def trim: Value = Bool.⊥
  def replace(c1: Char, c2: Char): Value = Bool.⊥

  override def toString: String = if (bs.isEmpty) "⊥" else if (bs.size == 2) "⊤" else bs.head.toString
}

object Bool {
  val ⊤ : Bool = Bool(Set(true, false))
  val ⊥ : Bool = Bool(Set())
  def α(bs: Set[Boolean]): Bool = Bool(bs)
  def True(): Bool = Bool(Set(true))
  def False(): Bool = Bool(Set(false))
}
