package cs260.lwnn.abstracted.domains.stringconstant

import cs260.lwnn.abstracted.domains._

/**
  * This is an instance of an Abstract Domain, Str. Creation of this
  * domain must also extend the Value class. These domains
  * must be a bounded join semilattice and thus must implement join
  * (or least-upper-bound), called "\u2294" here and bottom, called
  * "\u22A5" here.
  */
case class StrConstant(s: String) extends Str {

  override def is_⊥ : Boolean = false

  /**
   * This constant survives a join only with ⊥ or itself; any other Str joins to ⊤.
   */
  override def ⊔(v: Value): Value = v match {
    case str: Str => str match {
      case Str.⊥ => this
      case StrConstant(`s`) => this
      case _ => Str.⊤
    }
    case _ => Str.⊥
  }

  // Arithmetic operators
  def +(v: Value): Value = v match {
    case str: Str => str match {
      case StrBot => StrBot
      // Two constants fold into their concatenation, e.g. "ab" + "c" gives "abc".
      case c @ StrConstant(_) => StrConstant(s + c.s)
      case StrTop => StrTop
    }
    case _ => Str.⊥
  }

  def −(v: Value): Value = Str.⊥
  def ×(v: Value): Value = Str.⊥
  def ÷(v: Value): Value = Str.⊥

  // Relational operators
  def <(v: Value): Value = v match {
    case str: Str => str match {
      case StrBot => Bool.⊥
      // Compares lexicographically as Scala strings; the single result goes through Bool.α to
      // become a definite Bool.
      case c @ StrConstant(_) => Bool.α(Set(s < c.s))
      case StrTop => Bool.⊤
    }
    // A non-string operand gives a definite False here, while ≠ below gives True.
    case _ => Bool.False
  }

  def ≤(v: Value): Value = v match {
    case str: Str => str match {
      case StrBot => Bool.⊥
      case c @ StrConstant(_) => Bool.α(Set(s <= c.s))
      case StrTop => Bool.⊤
    }
    case _ => Bool.False
  }

  // Logical operators
  def ∧(v: Value): Value = Str.⊥
  def ∨(v: Value): Value = Str.⊥

  // Other operators
  def ≈(v: Value): Value = v match {
    case str: Str => str match {
      case StrBot => Bool.⊥
      case c @ StrConstant(_) => Bool.α(Set(s == c.s))
      case StrTop => Bool.⊤
    }
    case _ => Bool.False
  }

  def ≠(v: Value): Value = v match {
    case str: Str => str match {
      case StrBot => Bool.⊥
      case c @ StrConstant(_) => Bool.α(Set(s != c.s))
      case StrTop => Bool.⊤
    }
    case _ => Bool.True
  }

  /**
   * Uses String.substring indices, so an out-of-range start or end throws
   * StringIndexOutOfBoundsException.
   */
  def substr(start: Int, end: Int): Str = StrConstant(s.substring(start, end))

  def trim(): Str = StrConstant(s.trim())

  def replace(from: Char, to: Char): Str = StrConstant(s.replace(from, to))

  override def toString: String = s
}
