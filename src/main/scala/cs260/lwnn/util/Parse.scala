/*
 * Parses LWNN source into a Program with regex parser combinators and, on success, also builds its
 * class table. Forms that start with a keyword commit once the keyword matches, so an error inside
 * them is reported where it occurs. Expressions nest six binary precedence levels over postfix
 * string operations and field accesses on atoms.
 */
package cs260.lwnn.util

import cs260.lwnn.syntax._
import scala.util.parsing.combinator.RegexParsers

/** The parser of LWNN's concrete syntax; `//` comments run to the end of the line. */
object Parse extends RegexParsers {
  override protected val whiteSpace = """(\s|//[^\n]*)+""".r

  /** The parser's message, or the class table and the program. */
  def getAST(text: String): Either[String, (Typechecker.ClassTable, Program)] =
    parseAll(program, text) match {
      case Success(p, _) => Right((Typechecker.classTable(p), p))
      case failure: NoSuccess => Left(failure.toString)
    }

  private val keywords = Set("class", "field", "def", "var", "return", "new", "if", "else", "while",
    "print", "true", "false", "null", "int", "bool", "string")
  /**
   * The \b keeps a keyword from matching the start of a longer name, e.g. kw("if") does not match
   * iffy.
   */
  private def kw(k: String): Parser[String] = s"$k\\b".r
  /**
   * A reserved word is rejected here with its own message, so e.g. while cannot be used as a
   * variable.
   */
  private lazy val name: Parser[String] =
    """[A-Za-z_][A-Za-z0-9_]*""".r ^? ({ case n if !keywords(n) => n }, n => s"keyword $n is not a name")
  private lazy val variable: Parser[Var] = name ^^ Var
  /**
   * A leading minus belongs to the literal, so -3 is one constant; after an operand the - is tried
   * as an operator first, so y -3 still subtracts.
   */
  private lazy val int: Parser[BigInt] = """-?\d+""".r ^^ { BigInt(_) }
  private lazy val str: Parser[String] = "\"[^\"]*\"".r ^^ { s => s.substring(1, s.length - 1) }
  private lazy val char: Parser[Char] = "'.'".r ^^ { _.charAt(1) }
  private lazy val bool: Parser[Boolean] = kw("true") ^^^ true | kw("false") ^^^ false

  private lazy val program: Parser[Program] = rep1(clazz) ^^ Program
  /** After a keyword that begins a class, member or statement, a failure is an error where it is found. */
  private def after[T](k: String, p: Parser[T]): Parser[T] = kw(k) ~> commit(p)
  /**
   * Stops before end without consuming it; commit turns a bad statement into an error at that
   * point instead of quietly ending the list.
   */
  private def stmts(end: Parser[Any]): Parser[List[Stmt]] = rep(not(end) ~> commit(stmt))

  private lazy val clazz: Parser[Class] = after("class", name ~ ("{" ~> rep(after("field", decl <~ ";"))) ~ rep(method) <~ "}") ^^ {
    case cn ~ fs ~ ms => Class(cn, fs, ms)
  }
  private lazy val decl: Parser[Decl] = variable ~ (":" ~> typ) ^^ { case x ~ τ => Decl(x, τ) }
  private lazy val typ: Parser[Type] =
    kw("int") ^^^ IntT | kw("bool") ^^^ BoolT | kw("string") ^^^ StrT | name ^^ ClassT
  private lazy val method: Parser[Method] =
    after("def", name ~ ("(" ~> repsep(decl, ",") <~ ")") ~ (":" ~> typ) ~ ("{" ~> rep(after("var", decl <~ ";"))) ~
      stmts(kw("return")) ~ (kw("return") ~> exp <~ ";" ~ "}")) ^^ { case mn ~ ps ~ τ ~ ls ~ ss ~ e => Method(mn, ps, τ, ls, ss, e) }

  private lazy val block: Parser[Seq[Stmt]] = "{" ~> stmts("}") <~ "}"
  /**
   * The first three alternatives all begin with x :=, so their order matters: new, then a call,
   * which needs .name( after the expression, then a plain assignment. Postfix refuses a field name
   * followed by (, so o.m(1) reaches Call, while x := o.f; fails Call and becomes Assign.
   */
  private lazy val stmt: Parser[Stmt] =
    (variable <~ ":=" ~ kw("new")) ~ name <~ "(" ~ ")" ~ ";" ^^ { case x ~ cn => New(x, cn) } |
    (variable <~ ":=") ~ exp ~ ("." ~> name) ~ ("(" ~> repsep(exp, ",") <~ ")" ~ ";") ^^ {
      case x ~ e ~ mn ~ args => Call(x, e, mn, args)
    } |
    (variable <~ ":=") ~ exp <~ ";" ^^ { case x ~ e => Assign(x, e) } |
    (exp <~ ":=") ~ exp <~ ";" ^? ({ case Access(e1, x) ~ e2 => Update(e1, x, e2) }, _ => "only a field can be updated") |
    (kw("if") ~> "(" ~> exp <~ ")") ~ block ~ opt(kw("else") ~> block) ^^ { case e ~ tb ~ fb => If(e, tb, fb.getOrElse(Nil)) } |
    (kw("while") ~> "(" ~> exp <~ ")") ~ block ^^ { case e ~ body => While(e, body) } |
    kw("print") ~> "(" ~> variable <~ ")" ~ ";" ^^ Print

  /** One precedence level: operands of the next tighter level, grouped to the left. */
  private def level(ops: Parser[String], operand: Parser[Exp]): Parser[Exp] =
    operand ~ rep(ops ~ operand) ^^ { case e ~ rest => rest.foldLeft(e) { case (e1, op ~ e2) => Binop(op, e1, e2) } }
  private lazy val exp: Parser[Exp] =
    // Inner levels bind tighter, e.g. 1 + 1 < 0 = true | false groups as (((1 + 1) < 0) = true) |
    // false; <= is listed before < so it is not read as < followed by =.
    level("|", level("&", level("!=" | "=", level("<=" | "<", level("+" | "-", level("*" | "/", postfix))))))
  /**
   * Suffixes apply left to right, e.g. s.trim().substr(0, 1) becomes Substr(Trim(s), 0, 1).
   */
  private lazy val postfix: Parser[Exp] = atom ~ rep(
    "." ~ "substr" ~ "(" ~> int ~ ("," ~> int <~ ")") ^^ { case i ~ j => (e: Exp) => Substr(e, i.toInt, j.toInt) } |
    "." ~ "trim" ~ "(" ~ ")" ^^^ { (e: Exp) => Trim(e) } |
    "." ~ "replace" ~ "(" ~> char ~ ("," ~> char <~ ")") ^^ { case c1 ~ c2 => (e: Exp) => Replace(e, c1, c2) } |
    "." ~> variable <~ not("(") ^^ { x => (e: Exp) => Access(e, x) }
  ) ^^ { case e ~ ops => ops.foldLeft(e)((e1, op) => op(e1)) }
  private lazy val atom: Parser[Exp] =
    int ^^ { n => Nums(Set(n)) } | str ^^ { s => Strs(Set(s)) } | bool ^^ { b => Bools(Set(b)) } |
    kw("null") ^^ { _ => Nulls() } |
    "{" ~> (rep1sep(int, ",") ^^ { ns => Nums(ns.toSet) } | rep1sep(str, ",") ^^ { ss => Strs(ss.toSet) } |
      rep1sep(bool, ",") ^^ { bs => Bools(bs.toSet) }) <~ "}" |
    variable | "(" ~> exp <~ ")"
}
