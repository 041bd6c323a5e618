/*
 * Runs the LWNN analyser end to end: each test writes a program to a temporary file, calls
 * Abstract.main on it with stdout captured, and checks the printed text. System properties such as
 * lwnn.strings and lwnn.debug are set for one run only. The tests cover parse and type error
 * reports, integer signs, branching on undecided conditions, objects and calls, the string domains
 * and debug tracing.
 */
import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

/** The program's jobs, each through Abstract.main on a small LWNN program. */
class AbstractTest {
  /** Runs Abstract on a main() with these locals and statements (and further classes), under the given system properties. */
  private def analyse(locals: String, stmts: String, classes: String = "", props: Map[String, String] = Map()): String =
    // The wrapper puts Main first with a parameterless main, as the type checker requires, and
    // main returns 0 to match its int type.
    run(s"class Main { def main(): int { $locals $stmts return 0; } } $classes", props)

  private def run(program: String, props: Map[String, String] = Map()): String = {
    val file = Files.createTempFile("lwnn", ".lwnn")
    Files.write(file, program.getBytes("UTF-8"))
    val out = new ByteArrayOutputStream
    // Properties are global, so they are cleared in finally even if the run throws; keys set here
    // are removed, not restored.
    props.foreach { case (k, v) => System.setProperty(k, v) }
    try Console.withOut(out)(Abstract.main(Array(file.toString)))
    finally { props.keys.foreach(System.clearProperty); Files.delete(file) }
    out.toString("UTF-8")
  }

  /** The printed values, in the order of the print statements. */
  private def values(out: String): Seq[String] = out.split("\n").toSeq.map(_.replaceFirst("""^\d+: """, ""))

  @Test def printsOneValuePerReachedPrint(): Unit = {
    val out = analyse("var b: bool; var x: int;",
      "print(x); b := 1 + 1 < 0 = true | false; if (false) { print(b); } x := 2 * -3 + -1; print(b); print(x);")
    // print(x) shows x's default 0. b is ((Plus < Zero) = true) | false, which is false. The print
    // inside if (false) is never reached. x is Plus × Minus + Minus = Minus, shown as -.
    assertTrue(out, out.matches("""\d+: 0\n\d+: false\n\d+: -\n"""))
  }

  @Test def reportsParseErrors(): Unit = {
    val out = analyse("var x: int;", "x := 1 print(x);")
    assertTrue(out, out.contains("';' expected but 'p' found"))
    assertFalse(out, out.contains("TypeError"))
  }

  @Test def reportsTypeErrors(): Unit = {
    def rejected(program: String, why: String): Unit = {
      val out = run(program)
      assertTrue(out, out.startsWith("TypeError: ") && out.contains(why))
    }
    def inMain(locals: String, stmts: String, why: String, classes: String = ""): Unit =
      rejected(s"class Main { def main(): int { $locals $stmts return 0; } } $classes", why)
    inMain("var x: int;", """x := 1 + "a";""", "operator +")
    inMain("var x: int;", "x := self.foo();", "no method foo")
    inMain("", "y := 1;", "unknown variable y")
    inMain("", "if (1) { }", "condition of if")
    inMain("", "while (null) { }", "condition of while")
    inMain("var s: string;", """s := "ab".substr(2, 1);""", "substr(2, 1)")
    inMain("var x: int;", "x := 1.trim();", "trim")
    // Only the first error is reported: o.g fails before the bad update and call are checked.
    inMain("var o: A; var x: int;", "o := new A(); x := o.g; o.f := true; x := o.m(1, 2);", "no field g", "class A { field f: int; }")
    inMain("var o: A;", "o := new A(); o.f := true;", "field f", "class A { field f: int; }")
    inMain("var o: A; var x: int;", "o := new A(); x := o.m(1, 2);", "takes 1 arguments", "class A { def m(k: int): int { return k; } }")
    inMain("var o: A; var x: int;", """o := new A(); x := o.m("k");""", "argument k", "class A { def m(k: int): int { return k; } }")
    inMain("var o: A; var b: bool;", "o := null; b := o = null; b := o = 1;", "operator =", "class A { }")
    inMain("var o: B;", "", "unknown class B")
    inMain("var x: int; var x: bool;", "", "duplicate variable")
    rejected("class Main { def go(): int { return 0; } }", "no main()")
    rejected("class Main { def main(): int { return true; } }", "return value of main")
    rejected("class Main { def main(): int { return 0; } } class Main { }", "duplicate class Main")
  }

  @Test def abstractsIntegersBySign(): Unit = {
    val out = analyse("var x: int; var y: int; var z: int; var q: int; var b: bool;",
      "x := {1, 2}; y := x - 3; z := x * 0; q := x / 0; b := x < 0; print(y); print(z); print(q); print(b);")
    // x is Plus. Plus − Plus is Plus + Minus = ⊤. Plus × Zero is 0. A Zero divisor gives ⊥. Plus <
    // Zero is false.
    assertEquals(Seq("⊤", "0", "⊥", "false"), values(out))
  }

  @Test def followsEveryBranchTheConditionAllows(): Unit = {
    val out = analyse("var x: int; var y: int; var b: bool;",
      "b := {true, false}; if (b) { x := 1; } else { x := -1; } print(x); if (b & false) { y := 1; } print(y); " +
      "while (y < 10) { y := y + 1; } print(y); while (false) { print(b); }")
    // x is Plus on one branch and Minus on the other, shown as ⊤. b & false is only false, so y
    // keeps 0. The loop mixes Zero and Plus into ⊤.
    assertEquals(Seq("⊤", "0", "⊤"), values(out))
  }

  @Test def runsObjectsFieldsAndCalls(): Unit = {
    val out = analyse("var o: Obj; var p: Obj; var r: int; var q: bool;",
      "o := new Obj(); o.f := 5; r := o.f; print(r); r := o.get(); print(r); r := o.neg(); print(r); " +
      "r := o.neg(); print(r); p := null; q := o = p; print(q); print(p); p.f := 1; print(r);",
      "class Obj { field f: int; def get(): int { return self.f + 1; } def neg(): int { return -1; } }")
    // The update joins 5 into the default 0, so o.f and get() give ⊤. o and null share no target,
    // so o = p is false. p.f := 1 has no address to update, so the last print is never reached.
    assertEquals(Seq("⊤", "⊤", "-", "-", "false", "{null}"), values(out))
  }

  private val stringOps = "var x: string; var t: string; var u: string;"
  private val stringProgram = """x := "a"; while ({true, false}) { x := x + "b"; } print(x);
    t := " ab ".trim().replace('b', 'x'); print(t); u := "abcd".substr(1, 3); print(u);"""

  @Test def analysesStringsInTheCombinedDomain(): Unit = {
    val out = analyse(stringOps, stringProgram)
    assertEquals(3, out.split("\n").count(_.startsWith("sorted (most precise first): ")))
    assertTrue(out, out.contains("const: ⊤\nwidened: a"))
    // " ab ".trim() is "ab", then replace gives "ax", exact in both const and widened.
    assertTrue(out, out.contains("const: ax\nwidened: ax\n"))
    assertTrue(out, out.contains("const: bc\nwidened: bc\n"))
    assertTrue(out, out.contains("sorted (most precise first): List(widened, const, jsa)\nconst = widened\n"))
  }

  @Test def analysesStringsInTheChosenDomain(): Unit = {
    def in(domain: String) = values(analyse("var w: string;", """w := {"ab", "ac"}; print(w); w := "a"; print(w);""",
      props = Map("lwnn.strings" -> domain)))
    // simple gives ⊤ even for "a". constant is exact for a single string only. widened keeps the
    // shared a followed by repeats of b or c.
    assertEquals(Seq("⊤", "⊤"), in("simple"))
    assertEquals(Seq("⊤", "a"), in("constant"))
    assertEquals(Seq("a([bc])*", "a"), in("widened"))
    // In the constant domain, concatenating or comparing a non-constant string gives ⊤.
    assertEquals(Seq("⊤", "⊤", "⊤", "⊤", "⊤"), values(analyse("var w: string; var b: bool;",
      """w := {"a", "b"}; w := w + "c"; print(w); w := {"a", "b"}; b := w = "a"; print(b); b := w != "a"; print(b);
      b := w < "b"; print(b); b := w <= "a"; print(b);""", props = Map("lwnn.strings" -> "constant"))))
    assertEquals(Seq("(b)*", "(a(␣a)*)*"), values(analyse("var w: string; var v: string;",
      """w := {" ", "b"}; w := w.substr(0, 1) + " "; w := w.trim(); print(w); v := {"", " a"}; v := v + " "; v := v.trim();
      print(v);""", props = Map("lwnn.strings" -> "widened"))))
    val jsa = analyse(stringOps, stringProgram, props = Map("lwnn.strings" -> "jsa"))
    assertFalse(jsa, jsa.contains("const:"))
    assertTrue(jsa, jsa.contains("SubsetConstraint(ConcatString("))
  }

  @Test def tracesOnlyWhenAsked(): Unit = {
    def stderr(props: Map[String, String]): String = {
      val err = new ByteArrayOutputStream
      val saved = System.err
      System.setErr(new PrintStream(err, true, "UTF-8"))
      // System.err is restored in finally so that later tests do not write into this buffer.
      try analyse("var x: int;", "x := 1; print(x);", props = props) finally System.setErr(saved)
      err.toString("UTF-8")
    }
    assertEquals("", stderr(Map()))
    // With no lwnn.debug nothing reaches stderr; level 0 turns tracing on.
    assertTrue(stderr(Map("lwnn.debug" -> "0")).contains("size of memo"))
  }
}
