/*
 * Describes one subject held in a slot, with its lab and teacher names, built through a self-typed
 * builder. The builder rejects a blank subject name, falls back to the subject name when the
 * alternate name is blank, and drops blank teacher names. The built object copies the names into
 * its own sets, and equality and hashing ignore the alternate name.
 */
package com.dradador.ga.tt;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

@Getter
@ToString
@EqualsAndHashCode(exclude = "subjAltName")
public class SlotSubjInfo {
  final String subjName;        // subject Name associate with the class
  final String subjAltName;     // Short Hand Representation
  final Set<String> labNames = new HashSet<>();      // LAB Names associated with the class
  final Set<String> teacherNames = new HashSet<>();  // Teacher Name associated with class

  <B extends SlotSubjInfoBuilder<B,T>, T extends SlotSubjInfo> SlotSubjInfo(SlotSubjInfoBuilder<B,T> builder) {
    this.subjName = builder.subjName;
    this.subjAltName = builder.subjAltName;
    // addAll copies the builder's entries, so later builder calls do not change this object's
    // sets.
    this.teacherNames.addAll(builder.teacherNames);
    this.labNames.addAll(builder.labNames);
  }
  
  public static <B extends SlotSubjInfoBuilder<B, SlotSubjInfo>> SlotSubjInfoBuilder<B, SlotSubjInfo> newSlotSubj() {
    return new SlotSubjInfoBuilder<>();
  }
  
  public static class SlotSubjInfoBuilder<B extends SlotSubjInfoBuilder<B,T>, T extends SlotSubjInfo> {
    String subjName;        // subject Name associate with the class
    String subjAltName;     // Short Hand Representation
    Set<String> labNames = new HashSet<>();      // LAB Names associated with the class
    Set<String> teacherNames = new HashSet<>();  // Teacher Name associated with class
    
    protected final B getThis() {
      return (B) this;
    }
    
    public B withSubjectName(String subjName) {
      this.subjName = subjName;
      return getThis();
    }
    
    public B withSubjectAlternateName(String subjAltName) {
      this.subjAltName = subjAltName;
      return getThis();
    }
    
    /**
     * Lab names are added as given; only teacher names pass through a blank filter.
     */
    public B withLabNames(Collection<String> labNames) {
      this.labNames.addAll(labNames);
      return getThis();
    }

    public B withTeacherNames(Collection<String> teacherNames) {
      // Null, empty and whitespace-only names are removed before adding.
      this.teacherNames.addAll(teacherNames.stream().filter(StringUtils::isNotBlank).collect(Collectors.toSet()));
      return getThis();
    }
    
    public SlotSubjInfo build() {
      // Validate.notBlank throws NullPointerException for null and IllegalArgumentException for
      // empty or whitespace.
      Validate.notBlank(subjName, "Subject Name can NOT be NULL/Empty");
      
      // Writes the builder's own field, so the fallback also stays for later builds from this
      // builder.
      if(StringUtils.isBlank(subjAltName)) {
        subjAltName = subjName;
      }
      
      return new SlotSubjInfo(this);
    }
    
  }
}
