/*
 * Reads constraint definitions from a multi-document YAML stream taken from the classpath or from
 * a file. Each document is bound to ConstraintInfo, and documents that yield anything else are
 * dropped. Both loaders turn I/O failures, including a missing resource, into a logged error and
 * an empty list.
 */
package com.dradador.ga.tt.ext;

import com.dradador.ga.tt.ext.domain.ConstraintInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class YamlConstraintLoader {
    public static final Logger LOGGER = LoggerFactory.getLogger(YamlConstraintLoader.class);

    public static List<ConstraintInfo> loadConstraintInfo(InputStream yamlStream) {
        Yaml yaml = new Yaml(new Constructor(ConstraintInfo.class));
        // loadAll is lazy, so documents are parsed during the forEach below. Both callers
        // therefore keep the stream open until this method returns.
        Iterable<Object> objs = yaml.loadAll(yamlStream);
        List<ConstraintInfo> constraints = new ArrayList<>();

        objs.forEach(o -> {
            // Also drops the null produced by an empty document.
            if (o instanceof ConstraintInfo) {
                constraints.add((ConstraintInfo) o);
            }
        });

        return constraints;
    }

    public List<ConstraintInfo> loadFromClassPathResource(String yamlResource) {
        try (InputStream yamlStream = this.getClass().getClassLoader().getResourceAsStream(yamlResource)) {
            // getResourceAsStream returns null for a missing resource; throwing here sends that
            // case down the same logged, empty-list path.
            if (yamlStream == null)
                throw new FileNotFoundException(yamlResource);
            return loadConstraintInfo(yamlStream);
        } catch (IOException ioe) {
            LOGGER.error("Error loading Constraint from YAML (as a classpath resource) from {} reason {}",
                    yamlResource, ioe.getMessage());
            return Collections.emptyList();
        }
    }

    public List<ConstraintInfo> loadFromFilePath(Path filePath) {
        try (InputStream yamlStream = new FileInputStream(filePath.toFile())) {
            return loadConstraintInfo(yamlStream);
        } catch (IOException ioe) {
            LOGGER.error("Error loading Constraint from YAML (external file) from {} reason {}",
                    filePath, ioe.getMessage());
            return Collections.emptyList();
        }
    }
}
