package com.dradador.ga.tt.examples;

import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.ext.ConstraintsContainer;
import com.dradador.ga.tt.ext.JsonUtil;
import com.dradador.ga.tt.ext.TimeTableExtSchedulerFactory;

/**
 * Schedules the timetable of an input JSON file and writes it to an output JSON file.
 * <p>
 * Usage: {@code ScheduleFromJson <input json> <output json>}
 */
public class ScheduleFromJson {

    public static void main(String[] args) throws ConstraintsContainer.ConstraintLoadException {
        TimeTableOutput output = new TimeTableExtSchedulerFactory<>().withTimeTableInputFile(args[0]).buildScheduler().schedule();
        JsonUtil.writeTimeTableOutput(output, args[1]);

        System.out.println("Fitness: " + output.getFitness());
        System.out.println("Generations: " + output.getGenerations());
        System.out.println("Violation entries: " + output.getConstraintViolations().size());
    }
}
