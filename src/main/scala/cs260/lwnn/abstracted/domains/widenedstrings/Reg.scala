/*
 * Represents a set of strings as a regular expression: a sequence of atoms, where a character
 * class matches one character and a star atom repeats a nested Reg. ▿ widens two expressions by
 * aligning their equal atoms and starring the unmatched stretches between them, within the
 * star-height bound Str.k. substr, trim and replace first build a set of exact alternatives, then
 * fold that set into one Reg with ▿. Spaces print as ␣ and are turned back into spaces before an
 * automaton is built.
 */
package cs260.lwnn.abstracted.domains.widenedstrings

import cs260.lwnn.abstracted.domains.Bool
import cs260.lwnn.abstracted.domains.Value
import cs260.lwnn.abstracted.helpers.Helpers.Debug
import dk.brics.automaton.{Automaton, RegExp}

object Reg {
  
  val ε = Reg(Seq())
  
  def apply(a: Atom): Reg = Reg(Seq(a))
  
}

case class Reg(as: Seq[Atom]) extends Str {
  
  override def is_⊥ = false
  
  /**
   * Builds a dk.brics automaton from the printed form, mapping ␣ back to a space and ε to an empty
   * group the library can parse.
   */
  def toAutomaton: Automaton = {
    (new RegExp(this.toString.replace('␣', ' ').replace("ε","()"))).toAutomaton
  }
  
  override def toString: String = {
    if(as.length == 0) "ε" else (as.map(_.toString).reduce(_ + _)).replace(' ', '␣')
  }
  
  // Sequence operations
  def adjacentPairs: Seq[(Atom,Atom)] = as zip (if (as.isEmpty) Seq() else as.tail)
  def init = as.init
  def last = as.last
  def head = as.head
  def tail = as.tail
  def length = as.length
  def isEmpty = as.isEmpty
  def nonEmpty = as.nonEmpty
  
  /**
   * check there are no adjacent stars
   */
  adjacentPairs.foreach{
    // Runs on every construction, so code that joins atom sequences must merge stars at the seam,
    // as ++ does, or this throws.
    case (StarAtom(_),StarAtom(_)) => throw new Exception("cannot have adjacent StarAtoms")
    case _ => ()
  }
  
  /**
   * Return the maximum star nesting in this regular expression.
   */
  def starHeight: Int = as.foldLeft(0)((acc,x) => math.max(acc,x.starHeight))
  
  /**
   * Return all characters that appear anywhere in this abstract string.
   */
  def allCharacters: Set[Char] = as.flatMap(_.allCharacters).toSet
  
  /**
   * At a star–star seam, equal stars collapse into one, since (x)*(x)* matches the same strings.
   * Different stars become one star over the union of their characters, so (a)* ++ (b)* gives
   * ([ab])*.
   */
  def ++(r2: Reg): Reg = {
    if (this.length == 0) {
      r2
    } else if (r2.length == 0) {
      this
    } else {
      (this.last, r2.head) match {
        case (s@StarAtom(_),t@StarAtom(_)) if (s == t) => Reg(this.init ++ (s +: r2.tail))
        case (s@StarAtom(_),t@StarAtom(_)) => {
          val allchars = Reg(CharacterAtom(s.allCharacters ++ t.allCharacters))
          val newr = StarAtom(allchars)
          Reg(this.init ++ (newr +: r2.tail))
        }
        case (_,_) => Reg(as ++ r2.as)
      }
    }
  }
  
  def ▿(r2: Reg): Reg = {
    
    // p and p2 collect each side's unmatched atoms, and q and q2 hold what remains. On equal heads
    // within the bound, the collected stretches go through ⊙, the shared atom is kept, and
    // matching restarts. Otherwise the head of the longer remainder is set aside. Example: ab ▿
    // acb keeps a, sets c aside, matches b, and ⊙(ε, c) gives a(c)*b.
    def widen(p: Seq[Atom], q: Seq[Atom], p2: Seq[Atom], q2: Seq[Atom], k: Int): Seq[Atom] = {
      val res: Seq[Atom] = if (q.nonEmpty && q2.nonEmpty) {
        val a = q.head
        val r = q.tail
        
        val a2 = q2.head
        val r2 = q2.tail
        
        if (a == a2 && a.starHeight <= k ) {
          (⊙(Reg(p), Reg(p2), k) ++ Reg(a) ++ Reg(widen(Seq(), r, Seq(), r2, k))).as
        } else if (a == a2 && a.starHeight > k) {
          widen(p :+ a, r, p2 :+ a, r2, k)
        } else if (a != a2 && q.length > q2.length) {
          widen(p :+ a, r, p2, a2 +: r2, k)
        } else if (a != a2 && q.length <= q2.length) {
          widen(p, a +: r, p2 :+ a2, r2, k)
        } else {
          throw new Exception("shouldn't have gotten here")
        }
      } else {
        ⊙(Reg(p ++ q), Reg(p2 ++ q2), k).as
      }
      Debug(s"▿(${p}.${q},${p2}.${q2}) = ${res}",1)
      res
    }
    
    // If one side is empty, the other side is starred. If one side is a single star, that star's
    // body is widened against the other side inside a new star, with one less height allowed.
    // Otherwise the result falls back to a star over all characters of both sides.
    def ⊙(p: Reg, q: Reg, k: Int): Reg = {
      val res: Reg = if (p.isEmpty && q.isEmpty) {
        Reg.ε
      } else if (p.nonEmpty && q.isEmpty && StarAtom(p).starHeight <= k) {
        Reg(StarAtom(p))
      } else if (p.isEmpty && q.nonEmpty && StarAtom(q).starHeight <= k) {
        Reg(StarAtom(q))
      } else {
        (p.as,q.as) match {
          case (Seq(as@StarAtom(_)), Seq(bs@StarAtom(_))) if k >= 2 => Reg(StarAtom(Reg(widen(Seq(), as.r.as, Seq(), bs.r.as, k-1))))
          case (Seq(as@StarAtom(_)), q) if k >= 2 => Reg(StarAtom(Reg(widen(Seq(), as.r.as, Seq(), q, k-1))))
          case (p, Seq(bs@StarAtom(_))) if k >= 2 => Reg(StarAtom(Reg(widen(Seq(), p, Seq(), bs.r.as, k-1))))
          case _ => {
            Reg(StarAtom(Reg(CharacterAtom(p.allCharacters ++ q.allCharacters))))
          }
        }
      }
      Debug(s"⊙(${p},${q},${k}) = ${res}",1)
      res
    }
    
    Reg(widen(Seq(), this.as, Seq(), r2.as, Str.k))
  }
  
  override def substr(i: Int, j: Int): Str = {
    substr2(i,j).reduce(_ ▿ _)
  }
  
  /**
   * Gives the exact alternatives for indices i up to but excluding j. A leading class is kept once
   * i reaches zero and is dropped before that, and both bounds go down by one. A star is either
   * unrolled once or skipped. A string too short for j gives the empty set.
   */
  def substr2(i: Int, j: Int): Set[Reg] = {
    if (i == 0 && j == 0) {
      Set(Reg.ε)
    } else {
      this.as match {
        case CharacterAtom(cs) +: q if (i==0 && j>0) => {
          Reg(q).substr2(0,j-1).map((r: Reg) => Reg(CharacterAtom(cs)) ++ r)
        }
        case CharacterAtom(cs) +: q if (i>0 && j>0) => Reg(q).substr2(i-1,j-1)
        case (s@StarAtom(r1)) +: q if (i>=0 && j>0) => {
          ((r1 ++ Reg(s +: q)).substr2(i,j)).++(Reg(q).substr2(i,j))
        }
        case _ => Set()
      }
    }
  }
  
  override def trim: Str = {
    trim2.reduce(_ ▿ _)
  }
  
  /**
   * A star is either skipped, or unrolled once with a non-empty trimmed body, after which trimming
   * continues with the star still in front.
   */
  def trim2: Set[Reg] = {
    as match {
      // trim all leading spaces.
      case CharacterAtom(cs) +: q if cs == Set(' ') => {
        Debug(s"trim2: left: 1st case",1)
        Reg(q).trim2
      }
      // A class that may be a space was either a space and is dropped, or stays without ' ' and
      // only the trailing spaces are left to trim.
      case CharacterAtom(cs) +: q if cs.contains(' ') => {
        Debug(s"trim2: left: 2nd case",1)
        Reg(q).trim2 ++ Reg((CharacterAtom(cs-' ') +: q)).trim2
      }
      case (s@StarAtom(r)) +: q => {
        Debug(s"trim2: star case",1)
        val rest = r.trim2.filter(_ != Reg.ε).flatMap(r2 => {
          (r2 ++ Reg(s +: q)).trim2
        })
        Reg(q).trim2 ++ rest
      }
      case seq => {
        seq.lastOption match {
          // trim all trailing spaces.
          case Some(CharacterAtom(cs)) if cs == Set(' ') => {
            Debug(s"trim2: right: 1st case",1)
            Reg(seq.init).trim2
          }
          case Some(CharacterAtom(cs)) if cs.contains(' ') => {
            Debug(s"trim2: right: 2nd case",1)
            // Once ' ' is removed from the class, that alternative ends in a non-space, so it
            // needs no further trimming.
            Reg(seq.init).trim2 + Reg((seq.init :+ CharacterAtom(cs-' ')))
          }
          case _ => {
            Debug(s"trim2: fall through case",1)
            Set(this)
          }
        }
      }
    }
  }
  
  override def replace(c1: Char, c2: Char): Str = {
    replace2(c1,c2).reduce(_ ▿ _)
  }
  
  /**
   * Simple implementation of replace that replaces c1 with c2 everywhere.
   */
  def replace2(c1: Char, c2: Char): Set[Reg] = {
    // Substitutes inside every class, including those in star bodies, and returns a single Reg.
    def replaceAtom(a: Atom): Atom = {
      a match {
        case StarAtom(r) => StarAtom(r.replace2(c1,c2).head)
        case CharacterAtom(cs) => {
          CharacterAtom(cs.map(x => {
            if (x == c1) c2 else x
          }))
        }
      }
    }
    Set(Reg(as.map(replaceAtom(_))))
  }
  
  override def +(other: Value): Value = {
    other match {
      case other: Reg => this ++ other
      case _ => Str.⊥
    }
  }
  
  def −(other: Value): Value = Str.⊥
  def ×(other: Value): Value = Str.⊥
  def ÷(other: Value): Value = Str.⊥
  
  /**
   * Every comparison answers Bool.⊤, whatever the operands.
   */
  def <(other: Value): Value = Bool.⊤
  def ≤(other: Value): Value = Bool.⊤
  
  def ∧(other: Value): Value = Str.⊥ 
  def ∨(other: Value): Value = Str.⊥
  
  def ≈(other: Value): Value = Bool.⊤
  def ≠(other: Value): Value = Bool.⊤ 
  
  /**
   * Joining two expressions widens them, and StrBot acts as the identity.
   */
  def ⊔(other: Value): Value = other match {
    case other: Reg => this ▿ other
    case StrBot => this
    case _ => Str.⊥
  }
}
