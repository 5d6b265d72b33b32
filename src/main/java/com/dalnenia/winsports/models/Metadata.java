package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user metadata. The JSON keys differ from the field names, so renaming a field
 * is safe but changing a SerializedName value breaks parsing.
 */
public class Metadata {

    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * birth_date is kept as the raw string, and no date format is parsed here.
     */
    @SerializedName("birth_date")
    @Expose
    private String birthDate;
    /**
     * The "team" key holds only a code string. The full team object comes separately from
     * "team_info".
     */
    @SerializedName("team")
    @Expose
    private String teamCode;
    /**
     * Kept as the string received rather than converted to a boolean.
     */
    @SerializedName("email_confirmed")
    @Expose
    private String emailConfirmed;
    @SerializedName("team_info")
    @Expose
    private Team team;
    @SerializedName("team_image")
    @Expose
    private String teamImage;

    /**
     * 
     * @return
     *     The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 
     * @param gender
     *     The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 
     * @return
     *     The birthDate
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * 
     * @param birthDate
     *     The birth_date
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * 
     * @return
     *     The team
     */
    public String getTeamCode() {
        return teamCode;
    }

    /**
     * 
     * @param team
     *     The team
     */
    public void setTeamCode(String team) {
        this.teamCode = team;
    }

    /**
     * 
     * @return
     *     The emailConfirmed
     */
    public String getEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * 
     * @param emailConfirmed
     *     The email_confirmed
     */
    public void setEmailConfirmed(String emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    /**
     * 
     * @return
     *     The team
     */
    public Team getTeam() {
        return team;
    }

    /**
     * 
     * @param team
     *     The team
     */
    public void setTeam(Team team) {
        this.team = team;
    }

    /**
     *
     * @return
     *     The teamImage
     */
    public String getTeamImage() {
        return teamImage;
    }

    /**
     *
     * @param teamImage
     *     The team_image
     */
    public void setTeamImage(String teamImage) {
        this.teamImage = teamImage;
    }

}
