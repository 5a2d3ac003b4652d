package com.dradador.ga.tt.fitness;

/**
 * Class which captures the types of clashses that we are checking while
 * running the fitness function. For the time being, this class captures 
 * teacher clash and lab capacity clash. The number of labs is insufficient 
 * which is not tracked clearly.
 *
 * May be removed in the future
 */
@Deprecated
public class TeacherAndLabClashes implements ConstraintViolations {

    /**
     * Both counts start at zero and only grow through the add methods.
     */
    private int teacherClashes = 0;
    private int labCapacityClashes = 0;

    @Deprecated
    public TeacherAndLabClashes() {
    }

    public TeacherAndLabClashes(int teacherClashes, int labClashes) {
        this.teacherClashes = teacherClashes;
        this.labCapacityClashes = labClashes;
    }

    public int getTeacherClashes() {
        return teacherClashes;
    }

    public int getLabCapacityClashes() {
        return labCapacityClashes;
    }

    public void addTeacherClashes(int clashes) {
        teacherClashes += clashes;
    }

    public void addLabCapacityClashes(int clashes) {
        labCapacityClashes += clashes;
    }

    /**
     * Merges another result into this one; the other object is left unchanged.
     */
    public void addClashes(TeacherAndLabClashes otherClashes) {
        addTeacherClashes(otherClashes.getTeacherClashes());
        addLabCapacityClashes(otherClashes.getLabCapacityClashes());
    }

    @Override
    public int getTotalViolations() {
        return this.teacherClashes + this.labCapacityClashes;
    }

    @Override
    public String toString() {
        return "SlotClashes{" + "teacherClashes=" + teacherClashes
                + ", labCapacityClashes=" + labCapacityClashes + '}';
    }
}
