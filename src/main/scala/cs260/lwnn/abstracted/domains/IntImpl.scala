package cs260.lwnn.abstracted.domains

/**
 * The class of abstract domains representing the sign of an integer.
 *
 */
abstract class ℤ extends Value {
  /**
   * Integers have no string operations, so substring, trim and replace on a sign value all yield
   * the integer bottom.
   */
  def substr(i: Int, j: Int): Value = ℤ.⊥
  def trim: Value = ℤ.⊥
  def replace(c1: Char, c2: Char): Value = ℤ.⊥
}

/**
 * The simple sign domain for LWNN. The implementations of the abstract methods
 * here should be total: that is, you should not assume anything about the
 * concrete representation of abstract values (except for the fact that they
 * are subclasses of [[cs260.lwnn.abstracted.domains.Value]]).
 *
 */
object ℤ {
  import Bool._

  val ⊤ : ℤtop.type = ℤtop
  val ⊥ : ℤbot.type = ℤbot
  /**
   * Maps one concrete integer to its sign, for example -5 to Minus, 7 to Plus and 0 to Zero.
   */
  def α(n: BigInt): ℤ = {
    if (n < 0) {
      return Minus
    } else {
      if (n > 0)
        return Plus
      else
        return Zero
    }
  }
  /**
   * Abstracts each number and joins the signs starting from bottom, so an empty set gives ℤbot,
   * {2, 9} gives Plus and {-1, 2} gives ℤtop. The match keeps the fold typed as ℤ, since the join
   * returns a plain Value.
   */
  def α(ns: Set[BigInt]): ℤ =
    ns.map((n: BigInt) => α(n)).foldLeft[ℤ](ℤbot)(
      (acc: ℤ, x: ℤ) => acc.⊔(x) match {
        case sign: ℤ => sign
        case _       => ⊥
      })
  /**
   * Least upper bound of two abstract values. Bottom is the identity, equal signs stay as they
   * are, and any two different non-bottom signs rise to ℤtop.
   */
  def ⊔(x: Value, y: Value): Value =
    (x, y) match {
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, y) => y
          case (x, ℤbot) => x
          case (x, `x`) => x
          case (ℤtop, _) => ℤtop
          case (_, ℤtop) => ℤtop
          // any two different signs join to top
          case _ => ℤtop
        }
      // A bottom reference also acts as the identity, so joining it with any value returns that
      // value unchanged.
      case (x: Reference, y) if x.is_⊥ => y
      case (x, y: Reference) if y.is_⊥ => x
      case _                 => ⊥
    }
  /**
   * Sign addition: bottom absorbs everything, then top. Opposite signs give ℤtop because the sum
   * could have any sign, for example 3 + -1 is positive but 1 + -3 is negative.
   */
  def +(x: Value, y: Value): Value =
    (x, y) match {
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, _) => ℤbot
          case (_, ℤbot) => ℤbot
          case (ℤtop, _) => ℤtop
          case (_, ℤtop) => ℤtop
          case (Minus, Minus) => Minus
          case (Minus, Zero) => Minus
          case (Minus, Plus) => ℤtop
          case (Zero, Minus) => Minus
          case (Zero, Zero) => Zero
          case (Zero, Plus) => Plus
          case (Plus, Minus) => ℤtop
          case (Plus, Zero) => Plus
          case (Plus, Plus) => Plus
        }
      case (_, _) => ⊥
    }
  /**
   * Flips Plus and Minus. Zero, top and bottom are their own negation.
   */
  def negate(u: ℤ): ℤ = u match {
    case Plus => Minus
    case Minus => Plus
    case x => x
  }
  def −(x: Value, y: Value): Value =
    (x, y) match {
      // Subtraction is computed as addition of the negated right operand. For example, Plus −
      // Minus becomes Plus + Plus = Plus, and Minus − Minus becomes Minus + Plus = ℤtop.
      case (x: ℤ, y: ℤ) => this.+(x,negate(y))
      case (_, _) => ⊥
    }
  def ×(x: Value, y: Value): Value =
    (x, y) match {
      // Case order matters here. Bottom is checked before Zero, so ℤbot × Zero stays ℤbot. Zero is
      // checked before top, so Zero × ℤtop is Zero rather than ℤtop.
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, _) => ℤbot
          case (_, ℤbot) => ℤbot
          case (Zero, _) => Zero
          case (_, Zero) => Zero
          case (ℤtop, _) => ℤtop
          case (_, ℤtop) => ℤtop
          case (Minus, Minus) => Plus
          case (Minus, Plus) => Minus
          case (Plus, Minus) => Minus
          case (Plus, Plus) => Plus
        }
      case (_, _) => ⊥
    }
  def ÷(x: Value, y: Value): Value =
    (x, y) match {
      // A Zero divisor gives bottom, because no concrete quotient exists. Nonzero operands give
      // ℤtop because integer division can truncate toward zero, as in 1 ÷ 2 = 0.
      case (x: ℤ, y: ℤ) => (x,y) match {
          case (ℤbot, _) => ℤbot
          case (_, ℤbot) => ℤbot
          case (_, Zero) => ℤbot
          case (Zero, _) => Zero
          case (ℤtop, _) => ℤtop
          case (_, ℤtop) => ℤtop
          case (Minus, Minus) => ℤtop
          case (Minus, Plus) => ℤtop
          case (Plus, Minus) => ℤtop
          case (Plus, Plus) => ℤtop
        }
      case (_, _) => ⊥
    }
  def <(x: Value, y: Value): Value =
    (x, y) match {
      // Comparisons return abstract booleans. Two values of the same nonzero sign can go either
      // way, as in -3 < -1 being true while -1 < -3 is false, so the result holds both true and
      // false.
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, y) => Bool.⊥
          case (x, ℤbot) => Bool.⊥
          case (ℤtop, y) => Bool.⊤
          case (x, ℤtop) => Bool.⊤
          case (Minus, Minus) => Bool(Set(true, false))
          case (Minus, Zero) => True()
          case (Minus, Plus) => True()
          case (Zero, Minus) => False()
          case (Zero, Zero) => False()
          case (Zero, Plus) => True()
          case (Plus, Minus) => False()
          case (Plus, Zero) => False()
          case (Plus, Plus) => Bool(Set(true, false))
        }
      case (_, _) => ⊥
    }
  def ≤(x: Value, y: Value): Value =
    (x, y) match {
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, y) => Bool.⊥
          case (x, ℤbot) => Bool.⊥
          case (ℤtop, y) => Bool.⊤
          case (x, ℤtop) => Bool.⊤
          case (Minus, Minus) => Bool(Set(true,false))
          case (Minus, Zero) => True()
          case (Minus, Plus) => True()
          case (Zero, Minus) => False()
          // This differs from the < table only here: 0 ≤ 0 is true.
          case (Zero, Zero) => True()
          case (Zero, Plus) => True()
          case (Plus, Minus) => False()
          case (Plus, Zero) => False()
          case (Plus, Plus) => Bool(Set(true,false))
        }
      case (_, _) => ⊥
    }
  def ∧(x: Value, y: Value): Value = ⊤
  def ∨(x: Value, y: Value): Value = ⊤
  def ≈(x: Value, y: Value): Value =
    (x, y) match {
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, y) => Bool.⊥
          case (x, ℤbot) => Bool.⊥
          case (ℤtop, y) => Bool.⊤
          case (x, ℤtop) => Bool.⊤
          case (Minus, Minus) => Bool(Set(true,false))
          case (Minus, Zero) => False()
          case (Minus, Plus) => False()
          case (Zero, Minus) => False()
          case (Zero, Zero) => True()
          case (Zero, Plus) => False()
          case (Plus, Minus) => False()
          case (Plus, Zero) => False()
          case (Plus, Plus) => Bool(Set(true,false))
        }
      // A pair that is not two integer signs is reported as definitely unequal. The ≠ operator
      // below mirrors this by returning True for the same case.
      case (_, _) => False()
    }
  def ≠ (x: Value, y: Value): Value =
    (x, y) match {
      case (x: ℤ, y: ℤ) => (x, y) match {
          case (ℤbot, y) => Bool.⊥
          case (x, ℤbot) => Bool.⊥
          case (ℤtop, y) => Bool.⊤
          case (x, ℤtop) => Bool.⊤
          case (Minus, Minus) => Bool(Set(true,false))
          case (Minus, Zero) => True()
          case (Minus, Plus) => True()
          case (Zero, Minus) => True()
          case (Zero, Zero) => False()
          case (Zero, Plus) => True()
          case (Plus, Minus) => True()
          case (Plus, Zero) => True()
          case (Plus, Plus) => Bool(Set(true,false))
        }
      case (_, _) => True()
    }
}
