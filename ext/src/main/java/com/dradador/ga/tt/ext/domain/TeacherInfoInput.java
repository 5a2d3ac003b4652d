/*
 * Wraps the list of teachers read from input; the list starts empty under the no-args constructor,
 * and Lombok supplies accessors and toString.
 */
package com.dradador.ga.tt.ext.domain;

import com.dradador.ga.tt.domain.Teacher;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Used to extract additional teacher information from input
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class TeacherInfoInput {
    private List<Teacher> teachersInfo = new ArrayList<>();
}
