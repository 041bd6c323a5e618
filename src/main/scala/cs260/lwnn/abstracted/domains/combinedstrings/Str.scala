package cs260.lwnn.abstracted.domains.combinedstrings

import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.domains.{stringconstant => sc}
import cs260.lwnn.abstracted.domains.{widenedstrings => ws}
import cs260.lwnn.abstracted.domains.{jsastrings => jsa}


/**
 * Narrows substr, trim and replace to return Str rather than a general Value, so their results can
 * be used as strings again without a cast.
 */
abstract class Str extends Value {
  override def substr(i: Int, j: Int): Str
  override def trim: Str
  override def replace(c1: Char, c2: Char): Str
}

object Str {
  
  // the top element sets each component to top
  val ⊤ : StrCombined = StrCombined(const_ = sc.Str.⊤, widened = ws.Str.⊤, jsa = jsa.Str.⊤)
  
  // the bottom element is when all components are bottom
  val ⊥ : StrCombined = StrCombined(const_ = sc.Str.⊥, widened = ws.Str.⊥, jsa = jsa.Str.⊥)
  
  /**
    * Creates an abstract value representing the set of given strings.
    *
    * @param strs the strings that this set should abstract
    * @return an abstract value representing strs
    */
   def α(strs: Set[String], id : Int): Str = if (strs.isEmpty) ⊥ else
     // we create an abstract value for each abstract domain, and combine them in the combined domain
     StrCombined(const_ = sc.Str.α(strs, id),
                 widened = ws.Str.α(strs, id),
                 jsa = jsa.Str.α(strs, id))

}
