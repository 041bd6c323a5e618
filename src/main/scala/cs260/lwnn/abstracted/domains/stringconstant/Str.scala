package cs260.lwnn.abstracted.domains.stringconstant

import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.helpers.Helpers.Debug

/**
  * This is an instance of an Abstract Domain, Str. Creation of this
  * domain must also extend the Value class. These domains
  * must be a bounded join semilattice and thus must implement join
  * (or least-upper-bound), called "\u2294" here and bottom, called
  * "\u22A5" here.
  */
abstract class Str extends Value {
  def substr(start: Int, end: Int): Str

  def trim(): Str

  def replace(from: Char, to: Char): Str
}

object Str {

  val ⊤ = StrTop
  val ⊥ = StrBot

  /**
   * Empty set maps to ⊥, two or more distinct strings map to ⊤, and one string becomes a constant,
   * e.g. Set("a","b") gives ⊤ and Set("a") gives StrConstant("a").
   */
  def α(strs: Set[String], id: Int): Str = {

    Debug(s"Str \u03B1: $strs")
    Debug(s"strs.size = ${strs.size}")
    Debug(s"strs.isEmpty = ${strs.isEmpty}")

    val ret = if (strs.isEmpty) {
      ⊥
    } else if (strs.size > 1) {
      ⊤
    } else {
      StrConstant(strs.head)
    }

    Debug(s"ret: $ret")
    ret
  }

}
