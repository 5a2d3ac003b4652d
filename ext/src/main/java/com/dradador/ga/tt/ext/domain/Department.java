/*
 * Plain data holder for a department's id, name, student groups and constraint requirements;
 * Lombok generates both constructors, a builder, accessors, equals, hashCode and toString.
 */
package com.dradador.ga.tt.ext.domain;

import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.ext.ConstraintsRequirement;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@ToString
public class Department {
    String id;
    String deptName;
    private List<StudentGroup> studentGrpList;
    private ConstraintsRequirement constraints;
}
