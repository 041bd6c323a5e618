package cs260.lwnn.abstracted.domains.combinedstrings

import cs260.lwnn.abstracted.domains._
import cs260.lwnn.abstracted.domains.{stringconstant => sc}
import cs260.lwnn.abstracted.domains.{widenedstrings => ws}
import cs260.lwnn.abstracted.domains.{jsastrings => js}

import dk.brics.automaton.Automaton

/**
  * The combined string domain.
  *
  * @param const_: the constant string domain
  * @param widened: the widened regex string domain
  * @param jsa: the JSA string domain
  */
case class StrCombined(const_ : sc.Str,
                       widened: ws.Str,
                       jsa: js.Str) extends Str {

  // this includes more detail than usual so that we can understand how the different components yield a particular result
  override def toString = {
    val c = s"const: ${const_}\n"
    val w = s"widened: ${widened}\n"
    val j = s"jsa: ${jsa}\n"
    
    // get each component as an automaton
    val ca = const_ match {
      // Bottom becomes an automaton with no accepting state, so its language is empty and is a
      // subset of every other component.
      case sc.StrBot => new Automaton()
      case sc.StrConstant(s) => Automaton.makeString(s)
      case sc.StrTop => Automaton.makeAnyString()
    }
    val wa = widened match {
      case ws.StrBot => new Automaton()
      case r: ws.Reg => r.toAutomaton
    }
    val ja = jsa match {
      case js.StrBot => new Automaton()
      case r : js.StringFromConstraints => r.toAutomaton
    }
    // Minimizing changes only the automaton's states, not the language it accepts, so the subset
    // tests below give the same results.
    ca.minimize()
    wa.minimize()
    ja.minimize()
    
    // here's where we do the work of using the .subsetOf function to put the results from most to least precise
    val sorted = Seq(ca, wa, ja).sortWith(_ subsetOf _).map(a => if (a eq ca) "const" else if (a eq wa) "widened" else if (a eq ja) "jsa" else "this shouldn't have happened...")
    // The sorted list cannot show that two components are equal, so equal pairs are listed here.
    val anyEqual = (if (ca == wa) "const = widened\n" else "") + (if (wa == ja) "widened = jsa\n" else "") + (if (ca == ja) "const = jsa\n" else "")
    
    // a sanity check. If any of these pairs aren't comparable, something's gone wrong
    val areAnyNonComparable = (for {
      x <- Seq(ca, wa, ja)
      y <- Seq(ca, wa, ja)
      // Each incomparable pair is collected twice, once as (x, y) and once as (y, x). A component
      // is never paired against itself here, since it is always a subset of itself.
      if !(x subsetOf y) && !(y subsetOf x)
    } yield (x, y)).toSet
    if (areAnyNonComparable.size > 0) {
      // Because this check runs inside toString, printing a value throws whenever the components
      // disagree.
      throw new Exception(s"some automata aren't comparable: $areAnyNonComparable")
    }
    
    // return the whole shebang
    c + w + j + s"sorted (most precise first): $sorted\n$anyEqual"
  }

  /**
   * A value is bottom only when all three components are bottom, so one bottom component alone
   * does not make it ⊥.
   */
  override def is_⊥ : Boolean = const_.is_⊥ && widened.is_⊥ && jsa.is_⊥

  override def ⊔(v: Value): Value = v match {
    // Each component is joined within its own domain. The casts require each domain's join to
    // return its own Str type.
    case StrCombined(c, w, j) => StrCombined(
      const_ = const_.⊔(c).asInstanceOf[sc.Str],
      widened = widened.⊔(w).asInstanceOf[ws.Str],
      jsa = jsa.⊔(j).asInstanceOf[js.Str]
    )
    // An operand that is not a string gives string bottom instead of throwing.
    case _ => Str.⊥
  }

  override def +(v: Value): Value = v match {
    case StrCombined(c, w, j) => StrCombined(
      const_ = (const_ + c).asInstanceOf[sc.Str],
      widened = (widened + w).asInstanceOf[ws.Str],
      jsa = (jsa + j).asInstanceOf[js.Str]
    )
    case _ => Str.⊥
  }

  /**
   * Subtraction, multiplication and division have no string meaning here, so they always give
   * bottom.
   */
  override def −(v: Value): Value = Str.⊥

  override def ×(v: Value): Value = Str.⊥

  override def ÷(v: Value): Value = Str.⊥

  override def <(v: Value): Value = v match {
    case StrCombined(_, _, _) => Bool.⊤
    case _ => Str.⊥
  }

  override def ≤(v: Value): Value = v match {
    case StrCombined(_, _, _) => Bool.⊤
    case _ => Str.⊥
  }

  override def ∧(v: Value): Value = Str.⊥

  override def ∨(v: Value): Value = Str.⊥

  override def ≈(v: Value): Value = v match {
    case StrCombined(_, _, _) => Bool.⊤
    case _ => Str.⊥
  }

  override def ≠(v: Value): Value = v match {
    case StrCombined(_, _, _) => Bool.⊤
    case _ => Str.⊥
  }

  override def substr(i: Int, j: Int): Str = StrCombined(
      const_ = const_.substr(i, j),
      widened = widened.substr(i, j),
      jsa = jsa.substr(i, j)
    )

  override def trim: Str = StrCombined(const_ = const_.trim, widened = widened.trim, jsa = jsa.trim)

  override def replace(c1: Char, c2: Char): Str = StrCombined(const_ = const_.replace(c1, c2),
                                                              widened = widened.replace(c1, c2),
                                                              jsa = jsa.replace(c1, c2))

}
