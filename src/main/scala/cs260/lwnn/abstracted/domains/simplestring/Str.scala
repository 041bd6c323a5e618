package cs260.lwnn.abstracted.domains.simplestring

import cs260.lwnn.abstracted.domains._

/**
  * The interface for strings, domain sensitive
  */
abstract class Str extends Value {
  def substr(i: Int, j: Int): Value = this
  def trim: Value = this
  def replace(c1: Char, c2: Char): Value = this
}

object Str {
  // a few convenient things
  val ⊤ = StrTop
  val ⊥ = StrBot

  // parse (domain sensitively ) a set of strings into abstract values
  def α(strs: Set[String], id: Int): Str =
    // Any nonempty set abstracts to ⊤ and the empty set to ⊥.
    if (strs.nonEmpty) ⊤ else ⊥
}
