/*
 * Stores one drug's identity, as a code and a name, together with a long set of int values for
 * colours and for fields whose names end in Res, including three five-step mood sets. The class
 * computes, validates and links nothing. Every getter returns whatever its matching setter last
 * stored, or the Java default if that setter never ran. Any rule about which value goes with which
 * screen state lives in the callers.
 */
package com.solbetro.solutions.biogen.model;

/**
 * No constructor is declared. A new instance therefore starts with null code and name and with
 * every int at 0, and callers fill it one setter at a time.
 */
public class Drug {
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * color and colorSelected are separate fields; neither is derived from the other, so both must
     * be set.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * code and name are never null-checked. The getters return the last value set, or null if none
     * was.
     */
    String code, name;
    /**
     * Like every field here these are package-private, so other classes in the model package can
     * read or write them without the accessors.
     */
    int color, colorSelected, headerTextColor, backRes, btnSearchRes, btnFilterRes, btnMailRes, listSelectorRes, tabNormalRes,
            caretRes, caretSelectedRes, myDiaryIconRes, myMedicineIconRes, myIllnessIconRes, reportsIconRes, readPrevRecRes, btnSendMailRes,qaIconRes, icCalPrevRes,
            icCalNextRes, circleRes, addButtonRes, edBackRes, checkboxRes, listArrowRes, icMedicinePillsRes, icMedicineClockRes, alarmEnabledRes,
            alarmDisabledRes, icEdit, clinicIconRes, doctorIconRes, nurseIconRes, describeConditionRes, sendOverMailRes, radioButtonRes, mainBgRes,
            dosingInstructionsIconRes,patientInfoIconRes;
    /**
     * The pager indicator colours are declared apart from the Res group but are stored the same
     * way, as raw ints.
     */
    int pagerIndicatorFillColor, pagerIndicatorPageColor;

    public int getListSelectorRes() {
        return listSelectorRes;
    }

    public void setListSelectorRes(int listSelectorRes) {
        this.listSelectorRes = listSelectorRes;
    }

    public int getBackRes() {
        return backRes;
    }

    public void setBackRes(int backRes) {
        this.backRes = backRes;
    }

    public int getCaretRes() {
        return caretRes;
    }

    public void setCaretRes(int caretRes) {
        this.caretRes = caretRes;
    }

    public int getCaretSelectedRes() {
        return caretSelectedRes;
    }

    public void setCaretSelectedRes(int caretSelectedRes) {
        this.caretSelectedRes = caretSelectedRes;
    }

    public int getMyDiaryIconRes() {
        return myDiaryIconRes;
    }

    public void setMyDiaryIconRes(int myDiaryIconRes) {
        this.myDiaryIconRes = myDiaryIconRes;
    }

    public int getMyMedicineIconRes() {
        return myMedicineIconRes;
    }

    public void setMyMedicineIconRes(int myMedicineIconRes) {
        this.myMedicineIconRes = myMedicineIconRes;
    }

    public int getMyIllnessIconRes() {
        return myIllnessIconRes;
    }

    public void setMyIllnessIconRes(int myIllnessIconRes) {
        this.myIllnessIconRes = myIllnessIconRes;
    }

    public int getReportsIconRes() {
        return reportsIconRes;
    }

    public void setReportsIconRes(int reportsIconRes) {
        this.reportsIconRes = reportsIconRes;
    }

    public int getQaIconRes() {
        return qaIconRes;
    }

    public void setQaIconRes(int qaIconRes) {
        this.qaIconRes = qaIconRes;
    }

    /**
     * headerTextColor sits in the first int group beside the resource fields, but like them it is
     * only a stored int that this class never checks.
     */
    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public int getColorSelected() {
        return colorSelected;
    }

    public void setColorSelected(int colorSelected) {
        this.colorSelected = colorSelected;
    }

    public int getTabNormalRes() {
        return tabNormalRes;
    }

    public void setTabNormalRes(int tabNormalRes) {
        this.tabNormalRes = tabNormalRes;
    }

    public int getIcCalPrevRes() {
        return icCalPrevRes;
    }

    public void setIcCalPrevRes(int icCalPrevRes) {
        this.icCalPrevRes = icCalPrevRes;
    }

    public int getIcCalNextRes() {
        return icCalNextRes;
    }

    public void setIcCalNextRes(int icCalNextRes) {
        this.icCalNextRes = icCalNextRes;
    }

    public int getCircleRes() {
        return circleRes;
    }

    public void setCircleRes(int circleRes) {
        this.circleRes = circleRes;
    }

    public int getAddButtonRes() {
        return addButtonRes;
    }

    public void setAddButtonRes(int addButtonRes) {
        this.addButtonRes = addButtonRes;
    }

    public int getEdBackRes() {
        return edBackRes;
    }

    public void setEdBackRes(int edBackRes) {
        this.edBackRes = edBackRes;
    }

    public int getBtnSearchRes() {
        return btnSearchRes;
    }

    public void setBtnSearchRes(int btnSearchRes) {
        this.btnSearchRes = btnSearchRes;
    }

    public int getBtnFilterRes() {
        return btnFilterRes;
    }

    public void setBtnFilterRes(int btnFilterRes) {
        this.btnFilterRes = btnFilterRes;
    }

    public int getBtnMailRes() {
        return btnMailRes;
    }

    public void setBtnMailRes(int btnMailRes) {
        this.btnMailRes = btnMailRes;
    }

    public int getCheckboxRes() {
        return checkboxRes;
    }

    public void setCheckboxRes(int checkboxRes) {
        this.checkboxRes = checkboxRes;
    }

    /**
     * alarmEnabledRes and alarmDisabledRes are independent. This class never picks one based on a
     * flag, so the caller must choose which to read.
     */
    public int getAlarmEnabledRes() {
        return alarmEnabledRes;
    }

    public void setAlarmEnabledRes(int alarmEnabledRes) {
        this.alarmEnabledRes = alarmEnabledRes;
    }

    public int getAlarmDisabledRes() {
        return alarmDisabledRes;
    }

    public void setAlarmDisabledRes(int alarmDisabledRes) {
        this.alarmDisabledRes = alarmDisabledRes;
    }

    public int getListArrowRes() {
        return listArrowRes;
    }

    public void setListArrowRes(int listArrowRes) {
        this.listArrowRes = listArrowRes;
    }

    public int getIcMedicinePillsRes() {
        return icMedicinePillsRes;
    }

    public void setIcMedicinePillsRes(int icMedicinePillsRes) {
        this.icMedicinePillsRes = icMedicinePillsRes;
    }

    public int getIcMedicineClockRes() {
        return icMedicineClockRes;
    }

    public void setIcMedicineClockRes(int icMedicineClockRes) {
        this.icMedicineClockRes = icMedicineClockRes;
    }

    /**
     * Unlike its neighbours, this field and its accessors lack the Res suffix, even though the
     * field is declared in the same int group.
     */
    public int getIcEdit() {
        return icEdit;
    }

    public void setIcEdit(int icEdit) {
        this.icEdit = icEdit;
    }

    /**
     * A getter called before its setter returns 0, the int default, so callers cannot tell an
     * unset colour from a stored 0.
     */
    public int getPagerIndicatorFillColor() {
        return pagerIndicatorFillColor;
    }

    public void setPagerIndicatorFillColor(int pagerIndicatorFillColor) {
        this.pagerIndicatorFillColor = pagerIndicatorFillColor;
    }

    public int getPagerIndicatorPageColor() {
        return pagerIndicatorPageColor;
    }

    public void setPagerIndicatorPageColor(int pagerIndicatorPageColor) {
        this.pagerIndicatorPageColor = pagerIndicatorPageColor;
    }

    public int getClinicIconRes() {
        return clinicIconRes;
    }

    public void setClinicIconRes(int clinicIconRes) {
        this.clinicIconRes = clinicIconRes;
    }

    public int getDoctorIconRes() {
        return doctorIconRes;
    }

    public void setDoctorIconRes(int doctorIconRes) {
        this.doctorIconRes = doctorIconRes;
    }

    public int getNurseIconRes() {
        return nurseIconRes;
    }

    public void setNurseIconRes(int nurseIconRes) {
        this.nurseIconRes = nurseIconRes;
    }

    public int getDescribeConditionRes() {
        return describeConditionRes;
    }

    public void setDescribeConditionRes(int describeConditionRes) {
        this.describeConditionRes = describeConditionRes;
    }

    public int getSendOverMailRes() {
        return sendOverMailRes;
    }

    public void setSendOverMailRes(int sendOverMailRes) {
        this.sendOverMailRes = sendOverMailRes;
    }

    public int getReadPrevRecRes() {
        return readPrevRecRes;
    }

    public void setReadPrevRecRes(int readPrevRecRes) {
        this.readPrevRecRes = readPrevRecRes;
    }

    public int getBtnSendMailRes() {
        return btnSendMailRes;
    }

    public void setBtnSendMailRes(int btnSendMailRes) {
        this.btnSendMailRes = btnSendMailRes;
    }

    public int getRadioButtonRes() {
        return radioButtonRes;
    }

    public void setRadioButtonRes(int radioButtonRes) {
        this.radioButtonRes = radioButtonRes;
    }

    public int getMainBgRes() {
        return mainBgRes;
    }

    public void setMainBgRes(int mainBgRes) {
        this.mainBgRes = mainBgRes;
    }

    /**
     * The setter's parameter carries a my prefix but the field does not. The assignment still
     * writes dosingInstructionsIconRes, the same field this getter returns.
     */
    public int getDosingInstructionsIconRes() {
        return dosingInstructionsIconRes;
    }

    public void setDosingInstructionsIconRes(int myDosingInstructionsIconRes) {
        this.dosingInstructionsIconRes = myDosingInstructionsIconRes;
    }

    public int getPatientInfoIconRes() {
        return patientInfoIconRes;
    }

    /**
     * As with the dosing setter, only the parameter name has the my prefix; the value lands in
     * patientInfoIconRes.
     */
    public void setPatientInfoIconRes(int myPatientInfoIconRes) {
        this.patientInfoIconRes = myPatientInfoIconRes;
    }



    /**
     * Five mood levels, each in big, small and grey variants, giving 15 fields. A level uses the
     * same digit in every variant; level 3, for example, is mood3BigRes, mood3SmallRes and
     * mood3GreyRes.
     */
    int mood1BigRes,mood2BigRes,mood3BigRes,mood4BigRes,mood5BigRes;
    int mood1SmallRes,mood2SmallRes,mood3SmallRes,mood4SmallRes,mood5SmallRes;
    int mood1GreyRes,mood2GreyRes,mood3GreyRes,mood4GreyRes,mood5GreyRes;

    /**
     * Each mood accessor pair reads or writes only its own field, with no indexed lookup. Turning
     * a numeric mood level into the right getter is therefore left to the caller.
     */
    public int getMood1BigRes() {
        return mood1BigRes;
    }

    public void setMood1BigRes(int mood1BigRes) {
        this.mood1BigRes = mood1BigRes;
    }

    public int getMood2BigRes() {
        return mood2BigRes;
    }

    public void setMood2BigRes(int mood2BigRes) {
        this.mood2BigRes = mood2BigRes;
    }

    public int getMood3BigRes() {
        return mood3BigRes;
    }

    public void setMood3BigRes(int mood3BigRes) {
        this.mood3BigRes = mood3BigRes;
    }

    public int getMood4BigRes() {
        return mood4BigRes;
    }

    public void setMood4BigRes(int mood4BigRes) {
        this.mood4BigRes = mood4BigRes;
    }

    public int getMood5BigRes() {
        return mood5BigRes;
    }

    public void setMood5BigRes(int mood5BigRes) {
        this.mood5BigRes = mood5BigRes;
    }

    /**
     * The small variants are stored apart from the big ones. Setting mood1BigRes leaves
     * mood1SmallRes at whatever it held before.
     */
    public int getMood1SmallRes() {
        return mood1SmallRes;
    }

    public void setMood1SmallRes(int mood1SmallRes) {
        this.mood1SmallRes = mood1SmallRes;
    }

    public int getMood2SmallRes() {
        return mood2SmallRes;
    }

    public void setMood2SmallRes(int mood2SmallRes) {
        this.mood2SmallRes = mood2SmallRes;
    }

    public int getMood3SmallRes() {
        return mood3SmallRes;
    }

    public void setMood3SmallRes(int mood3SmallRes) {
        this.mood3SmallRes = mood3SmallRes;
    }

    public int getMood4SmallRes() {
        return mood4SmallRes;
    }

    public void setMood4SmallRes(int mood4SmallRes) {
        this.mood4SmallRes = mood4SmallRes;
    }

    public int getMood5SmallRes() {
        return mood5SmallRes;
    }

    public void setMood5SmallRes(int mood5SmallRes) {
        this.mood5SmallRes = mood5SmallRes;
    }

    /**
     * The grey variants likewise form a separate set, and each starts at 0 until its setter runs.
     */
    public int getMood1GreyRes() {
        return mood1GreyRes;
    }

    public void setMood1GreyRes(int mood1GreyRes) {
        this.mood1GreyRes = mood1GreyRes;
    }

    public int getMood2GreyRes() {
        return mood2GreyRes;
    }

    public void setMood2GreyRes(int mood2GreyRes) {
        this.mood2GreyRes = mood2GreyRes;
    }

    public int getMood3GreyRes() {
        return mood3GreyRes;
    }

    public void setMood3GreyRes(int mood3GreyRes) {
        this.mood3GreyRes = mood3GreyRes;
    }

    public int getMood4GreyRes() {
        return mood4GreyRes;
    }

    public void setMood4GreyRes(int mood4GreyRes) {
        this.mood4GreyRes = mood4GreyRes;
    }

    public int getMood5GreyRes() {
        return mood5GreyRes;
    }

    public void setMood5GreyRes(int mood5GreyRes) {
        this.mood5GreyRes = mood5GreyRes;
    }
}
