// Stands in for com.pchmn.materialchips.model.Chip from materialchipsinput, which no registry serves.
package com.pchmn.materialchips.model;

public class Chip implements ChipInterface {

    private final String label;
    private final String info;

    public Chip(String label, String info) {
        this.label = label;
        this.info = info;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }
}
