/*
 * Static helpers that read and write the time table JSON files through one shared Jackson
 * ObjectMapper. Each reader turns off failure on unknown properties, parses the file into the
 * requested type, logs a summary, and rethrows any IOException wrapped in
 * IllegalArgumentException. Each writer sets the mapper to field-only visibility before
 * pretty-printing. Because configure and setVisibility change the shared mapper in place, those
 * settings stay for every later read and write in the process. The collection helpers read several
 * output files and flatten their timetables into one map keyed by student group name.
 */
package com.dradador.ga.tt.ext;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.dradador.ga.tt.domain.ClassSlot;
import com.dradador.ga.tt.domain.StudentGroup;
import com.dradador.ga.tt.domain.TimeTableInput;
import com.dradador.ga.tt.domain.TimeTableOutput;
import com.dradador.ga.tt.ext.domain.Department;
import com.dradador.ga.tt.ext.domain.LabInfoInput;
import com.dradador.ga.tt.ext.domain.TeacherInfoInput;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {

	public static final Logger LOGGER = LoggerFactory.getLogger(JsonUtil.class);
	
	/**
	 * Mutable static state used by every method here, so any setting changed by one call applies
	 * to all later calls.
	 */
	static ObjectMapper jsonObjMapper = new ObjectMapper();
	
	static {
		// Adds Jackson support for JDK 8 types such as Optional.
		jsonObjMapper.registerModule(new Jdk8Module());
	}
	
	public static <T extends TimeTableInput> T readTimeTableInput(String jsonFileName, Class<T> ttInputClaz) {
		LOGGER.info("Reading Input for Time Table from JSON file {}, configured Configured as Unknown properties failure as False", jsonFileName);
		try {
			// Set on each call rather than once; the change stays on the shared mapper.
			jsonObjMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// ttInputClaz lets callers read subclasses of TimeTableInput from the same file
			// format.
			T ttInput  = jsonObjMapper.readValue(new File(jsonFileName), ttInputClaz);
			LOGGER.info("Reading TT Input completed : Found {} Teacher Infos, {} Lab Infos & {} Student Grps summarized as {}", 
					ttInput.getTeachersInfo().size(),
					ttInput.getLabsInfo().size(),
					ttInput.getStudentGroups().size(),
					ttInput.getStudentGroups().stream().map(StudentGroup::getSummary).reduce("", (s1, s2) -> s1+"\n"+s2));
			return ttInput;
		} catch (IOException ex) {
			LOGGER.error("Unable to read time table input from {} cause : {}", jsonFileName, ex.getMessage());
			// Wrapped as an unchecked exception so callers such as the builder methods need not
			// declare IOException; the original is kept as the cause.
			throw new IllegalArgumentException(ex);
		}
	}
	
	public static TimeTableInput readTimeTableInput(String jsonFileName) {
		return readTimeTableInput(jsonFileName, TimeTableInput.class);
	}
	
	public static TimeTableOutput readTimeTableOutput(String jsonFileName) {
		LOGGER.info("Reading Generated/Manual TimeTable from JSON file {}, ", jsonFileName);
		try {
			jsonObjMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// This runs after any writer call, so it is affected by that writer's field-only
			// visibility.
			TimeTableOutput ttOutput  = jsonObjMapper.readValue(new File(jsonFileName), TimeTableOutput.class);
			LOGGER.info("Read time table for Student Groups {}", ttOutput.getStudentGroupTimeTable().keySet());
			LOGGER.info(" Violations are \n {}", ttOutput.getConstraintViolations());
			return ttOutput;
		} catch (IOException ex) {
			LOGGER.error("Unable to read time table output from {} cause : {}", jsonFileName, ex.getMessage());
			throw new IllegalArgumentException(ex);
		}
	}
	
	public static <T extends Department> T readStudentGrpAndConstraints(String jsonFileName, Class<T> stuGrpAndConstraintsClaz) {
		LOGGER.info("Reading Student Grp And Associated Constraints for Time Table from JSON file {}, Configured as Unknown properties failure as False", jsonFileName);
		try {
			jsonObjMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// The list of student groups is read through getStudentGrpList of the Department
			// subtype.
			T stuGrpNConstraints  = jsonObjMapper.readValue(new File(jsonFileName), stuGrpAndConstraintsClaz);
			LOGGER.info("Reading StudentGrp N Constraints Input completed : Found {} Student Grps and Student Grps summarized as {}", 
					stuGrpNConstraints.getStudentGrpList().size(),
					stuGrpNConstraints.getStudentGrpList().stream().map(StudentGroup::getSummary).reduce("", (s1, s2) -> s1+"\n"+s2));
			return stuGrpNConstraints;
		} catch (IOException ex) {
			LOGGER.error("Unable to read Student Grp And Constraints input from {} cause : {}", jsonFileName, ex.getMessage());
			throw new IllegalArgumentException(ex);
		}
	}
	
	public static <T extends TeacherInfoInput> T readTeachersInfoInput(String jsonFileName, Class<T> teacherInputClaz) {
		LOGGER.info("Reading Teachers Info for Time Table from JSON file {}, Configured as Unknown properties failure as False", jsonFileName);
		try {
			jsonObjMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			T teachersInfo = jsonObjMapper.readValue(new File(jsonFileName), teacherInputClaz);
			LOGGER.info("Reading Teachers Info Input completed : Found {} Teacher Infos, {} summarized as {}", 
					teachersInfo.getTeachersInfo().size(),
					teachersInfo.getTeachersInfo());
			return teachersInfo;
		} catch (IOException ex) {
			LOGGER.error("Unable to read Teachers Info input from {} cause : {}", jsonFileName, ex.getMessage());
			throw new IllegalArgumentException(ex);
		}
	}
	
	public static <T extends LabInfoInput> T readLabInfoInput(String jsonFileName, Class<T> labInfoInputClaz) {
		LOGGER.info("Reading Lab Info for Time Table from JSON file {}, Configured as Unknown properties failure as False", jsonFileName);
		try {
			jsonObjMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			T labInfo = jsonObjMapper.readValue(new File(jsonFileName), labInfoInputClaz);
			LOGGER.info("Reading Lab Info Input completed : Found {} Lab Infos, {} summarized as {}", 
					labInfo.getLabsInfo().size(),
					labInfo.getLabsInfo());
			return labInfo;
		} catch (IOException ex) {
			LOGGER.error("Unable to read Lab Info input from {} cause : {}", jsonFileName, ex.getMessage());
			// Same contract as the other readers: unknown properties are ignored and IO failures
			// become IllegalArgumentException.
			throw new IllegalArgumentException(ex);
		}
	}
	
	
	
	public static List<TimeTableOutput> readTimeTableOutput(Collection<String> jsonFileNames) {
		// Files are read in the order given, and the first file that fails throws and ends the
		// read.
		return jsonFileNames.stream()
		.map(JsonUtil::readTimeTableOutput)
		.collect(Collectors.toList());
	} 
	
	public static Map<String, List<List<ClassSlot>>> retrieveTimeTable(Collection<TimeTableOutput> ttOutputList) {
		Map<String, List<List<ClassSlot>>> ttbls = new HashMap<>();
		// Later outputs replace earlier ones for the same group name: if two outputs both hold
		// CSE-A, the second one's week of slots is kept.
		ttOutputList.stream()
		.forEach( tt -> tt.getStudentGroupTimeTable()
						.forEach((sgName, wslots) -> {
							ttbls.put(sgName, wslots);
						}));
		return ttbls;
	}
	
	public static Map<String, List<List<ClassSlot>>> readTimeTableOnly(Collection<String > fileNames) {
		// Only the timetables are kept; fitness, violations and generation counts from the files
		// are dropped.
		return retrieveTimeTable(JsonUtil.readTimeTableOutput(fileNames));
	}
	
	public static void writeTimeTableOutput(TimeTableOutput ttOutput, String jsonFileName) {
		try {
			LOGGER.info("Writing time table output of {} and conflicts to {}", ttOutput.getStudentGroupTimeTable().keySet(), jsonFileName);
			// First hides every accessor, then shows all fields, so getters are ignored and every
			// field, private ones included, is written under its own name. These settings stay on
			// the shared mapper and also apply to later reads.
			jsonObjMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);  
			jsonObjMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
			jsonObjMapper.writerWithDefaultPrettyPrinter().writeValue(new File(jsonFileName), ttOutput);
		} catch (IOException ex) {
			// Logs the whole exception rather than only its message, then rethrows it unchecked.
			LOGGER.error("Unable to write time table output into {} cause : {}", jsonFileName, ex);
			throw new IllegalArgumentException(ex);
		}
	}
	
	public static void writeTimeTableInput(TimeTableInput ttInput, String jsonFileName) {
		try {
			LOGGER.info("Writing time table input to {}", jsonFileName);
			// Same field-only visibility as the output writer, so input files are written with
			// their field names.
			jsonObjMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);  
			jsonObjMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
			jsonObjMapper.writerWithDefaultPrettyPrinter().writeValue(new File(jsonFileName), ttInput);
		} catch (IOException ex) {
			LOGGER.error("Unable to write time table input into {} cause : {}", jsonFileName, ex);
			throw new IllegalArgumentException(ex);
		}
	}
	
}
