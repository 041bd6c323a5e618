package cs260.lwnn.abstracted.domains.stringconstant

import cs260.lwnn.abstracted.domains._

case object StrTop extends Str {
  override def is_⊥ : Boolean = false

  /**
   * ⊤ absorbs every Str in a join, and a non-string joins to ⊥.
   */
  override def ⊔(v: Value): Value = v match {
    case _: Str => this
    case _ => Str.⊥
  }

  // Arithmetic operators
  def +(v: Value): Value = v match {
    // Top + top or a constant = top
    case StrTop | StrConstant(_) => this
    case StrBot => StrBot
    case _ => Str.⊥
  }

  def −(v: Value): Value = Str.⊥
  def ×(v: Value): Value = Str.⊥
  def ÷(v: Value): Value = Str.⊥

  // Relational operators
  // Return ⊤ instead of true because ⊤ indicates
  // that both true and false are possible.
  def <(v: Value): Value = v match {
    // ⊤ compared with ⊤ or a constant gives Bool ⊤; any other operand gives Bool ⊥.
    case StrTop | StrConstant(_) => Bool.⊤
    case _ => Bool.⊥
  }

  def ≤(v: Value): Value = v match {
    case StrTop | StrConstant(_) => Bool.⊤
    case _ => Bool.⊥
  }

  // Logical operators
  def ∧(v: Value): Value = Str.⊥
  def ∨(v: Value): Value = Str.⊥

  // Other operators
  def ≈(v: Value): Value = v match {
    case StrTop | StrConstant(_) => Bool.⊤
    case StrBot => Bool.⊥
    case _ => Bool.False
  }

  def ≠(v: Value): Value = v match {
    case StrTop | StrConstant(_) => Bool.⊤
    case StrBot => Bool.⊥
    case _ => Bool.True
  }

  /**
   * The concrete string is unknown, so substr, trim and replace all stay ⊤.
   */
  def substr(start: Int, end: Int): Str = Str.⊤

  def trim(): Str = Str.⊤

  def replace(from: Char, to: Char): Str = Str.⊤

  override def toString: String = "\u22A4"
}
