/*
 * Tests compare abstract domain operations with the concrete values they stand for. Sign
 * arithmetic and comparisons are checked against the abstraction of every concrete result over
 * small sample sets, and booleans against set-wise operations. References are checked for joins
 * and for which equalities they can decide. Three string domains are checked for joins, widening,
 * trim, substring, replace and accepted languages.
 */
package cs260.lwnn.abstracted.domains

import dk.brics.automaton.Automaton
import org.junit.Assert._
import org.junit.Test

/** The rules the jobs rest on: the sign tables, booleans, references and the string domains. */
class DomainsTest {
  /**
   * Each sign is paired with sample integers it stands for; ⊥ has none and ⊤ holds all the others,
   * so every case of negative, zero and positive occurs.
   */
  private val signs: Map[ℤ, Set[BigInt]] = Map(ℤ.⊥ -> Set(), Minus -> Set(-3, -1), Zero -> Set(0),
    Plus -> Set(1, 3), ℤ.⊤ -> Set(-3, -1, 0, 1, 3))

  @Test def signTablesAgreeWithConcreteArithmetic(): Unit = {
    // Division by zero yields None and is dropped from the concrete results, so for example Plus ÷
    // Zero is compared with α of an empty set.
    val arithmetic: Seq[(String, (ℤ, ℤ) => Value, (BigInt, BigInt) => Option[BigInt])] = Seq(
      ("+", _ + _, (a, b) => Some(a + b)), ("−", _ − _, (a, b) => Some(a - b)), ("×", _ × _, (a, b) => Some(a * b)),
      ("÷", _ ÷ _, (a, b) => if (b == 0) None else Some(a / b)))
    val comparisons: Seq[(String, (ℤ, ℤ) => Value, (BigInt, BigInt) => Boolean)] = Seq(
      ("<", _ < _, _ < _), ("≤", _ ≤ _, _ <= _), ("≈", _ ≈ _, _ == _), ("≠", _ ≠ _, _ != _))
    // All 25 sign pairs are tried, including ⊥ operands, whose empty sample sets give empty result
    // sets.
    for ((x, xs) <- signs; (y, ys) <- signs) {
      for ((name, abs, conc) <- arithmetic)
        // Example: Minus + Plus gives -3+1, -3+3, -1+1 and -1+3, which is {-2, 0, 2}, and the
        // abstract sum must equal α of that set.
        assertEquals(s"$x $name $y", ℤ.α(for (a <- xs; b <- ys; c <- conc(a, b)) yield c), abs(x, y))
      for ((name, abs, conc) <- comparisons)
        // Comparisons yield sets of Booleans; for example Minus < Plus gives only true.
        assertEquals(s"$x $name $y", Bool.α(for (a <- xs; b <- ys) yield conc(a, b)), abs(x, y))
      assertEquals(s"$x ⊔ $y", ℤ.α(xs ++ ys), x ⊔ y)
    }
  }

  @Test def boolsJoinAndCompareAsSets(): Unit = {
    val all = Seq(Bool.⊥, Bool.True, Bool.False, Bool.⊤)
    for (x <- all; y <- all) {
      assertEquals(Bool(x.bs ++ y.bs), x ⊔ y)
      assertEquals(Bool(for (a <- x.bs; b <- y.bs) yield a && b), x ∧ y)
      assertEquals(Bool(for (a <- x.bs; b <- y.bs) yield a || b), x ∨ y)
      assertEquals(Bool(for (a <- x.bs; b <- y.bs) yield a == b), x ≈ y)
      assertEquals(Bool(for (a <- x.bs; b <- y.bs) yield a != b), x ≠ y)
    }
  }

  @Test def referencesDecideOnlyNullAndDisjointTargets(): Unit = {
    val (a, b) = (Reference(Set(Address(1)), false), Reference(Set(Address(2)), false))
    for (v <- Seq[Value](Zero, Bool.True, a)) assertEquals(v, Reference.⊥ ⊔ v)
    assertEquals(Zero, Zero ⊔ Reference.⊥)
    assertEquals(Bool.True, Bool.True ⊔ Reference.⊥)
    // The join keeps both addresses and sets the null flag.
    assertEquals(Reference(Set(Address(1), Address(2)), true), a ⊔ b ⊔ Reference.Null)
    assertEquals(Bool.True, Reference.Null ≈ Reference.Null)
    assertEquals(Bool.False, a ≈ Reference.Null)
    assertEquals(Bool.False, a ≈ b)
    // A shared address does not decide equality, so the result is ⊤.
    assertEquals(Bool.⊤, a ≈ a)
    assertEquals(Bool.⊤, (a ⊔ Reference.Null) ≈ Reference.Null)
    assertEquals(Bool.True, a ≠ b)
    assertEquals(Bool.⊥, a ≈ Reference.⊥)
  }

  @Test def constantStringsJoinToTopUnlessEqual(): Unit = {
    import stringconstant._
    assertEquals(StrConstant("a"), StrConstant("a") ⊔ StrConstant("a"))
    assertEquals(StrTop, StrConstant("a") ⊔ StrConstant("b"))
    assertEquals(StrConstant("a"), StrConstant("a") ⊔ StrBot)
  }

  @Test def widenedRegexesWidenTrimAndSlice(): Unit = {
    import widenedstrings._
    assertEquals("a([bc])*", Str.α(Set("ab", "ac"), 1).toString)
    assertEquals("a(b)*", (Str.α2("a") ▿ Str.α2("ab")).toString)
    assertEquals(Set(Str.α2("ab")), Str.α2("  ab ").trim2)
    val maybeSpace = Reg(Seq(CharacterAtom(Set(' ', 'x')), CharacterAtom(Set('y'))))
    // The first character may be a space, so trimming gives both "y" and "xy".
    assertEquals(Set(Str.α2("y"), Str.α2("xy")), maybeSpace.trim2)
    assertEquals(Set(Str.α2("b")), Str.α2("abc").substr2(1, 2))
    val star = Reg(Seq(StarAtom(Str.α2("ab")), CharacterAtom(Set('c'))))
    // The first character is 'a' if the star is taken and 'c' if it is empty.
    assertEquals(Set(Str.α2("a"), Str.α2("c")), star.substr2(0, 1))
    assertEquals("x(y)*", Reg(Seq(CharacterAtom(Set('z')), StarAtom(Str.α2("y")))).replace2('z', 'x').head.toString)
  }

  @Test def jsaJoinsUnifyConstraintsOfALoop(): Unit = {
    import jsastrings._
    val a = Str.α(Set("a"), 5).asInstanceOf[StringFromConstraints]
    def b = Str.α(Set("b"), 9)
    val once = (a ⊔ (a + b)).asInstanceOf[StringFromConstraints]
    // A second pass through the loop adds nothing, so the join has reached a fixed point.
    assertEquals(once, once ⊔ (once + b))
    assertEquals(-5, once.id)
    val aut = once.toAutomaton()
    for (s <- Seq("a", "ab", "abbb")) assertTrue(s, aut.run(s))
    // The language is "a" followed by any number of b's.
    for (s <- Seq("", "b", "ba", "aab")) assertFalse(s, aut.run(s))
    assertEquals(Automaton.makeString("ab"), Str.α(Set(" ab\t"), 1).trim().asInstanceOf[StringFromConstraints].toAutomaton())
    assertEquals(Automaton.makeString("axc"),
      Str.α(Set("abc"), 1).replace('b', 'x').asInstanceOf[StringFromConstraints].toAutomaton())
    val sub = Str.α(Set("abc"), 1).substr(0, 1).asInstanceOf[StringFromConstraints].toAutomaton()
    // The substring bounds are not recorded, so every contiguous substring is accepted, but "ac"
    // is not one.
    for (s <- Seq("", "a", "bc", "abc")) assertTrue(s, sub.run(s))
    assertFalse(sub.run("ac"))
    assertTrue(Testing.concat(Automaton.makeString("a"), Automaton.makeString("b")).run("ab"))
  }
}
