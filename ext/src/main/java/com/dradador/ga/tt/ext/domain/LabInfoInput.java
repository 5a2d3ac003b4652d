package com.dradador.ga.tt.ext.domain;

import com.dradador.ga.tt.domain.LabInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
* Used to extract Lab information from the input
*/
@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class LabInfoInput {
    /**
     * A no-args instance starts with an empty list rather than null.
     */
    private List<LabInfo> labsInfo = new ArrayList<>();
}
