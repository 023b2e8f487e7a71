// Stands in for com.pchmn.materialchips.model.ChipInterface from materialchipsinput, which no registry serves.
package com.pchmn.materialchips.model;

public interface ChipInterface {
    String getLabel();

    String getInfo();
}
