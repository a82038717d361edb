package it.zendetro.accertamobile.utils.enums;

/**
 * Answer type of an additional question. type is the text sent by the server in "tipo_risposta"
 * and stored in the type_domanda column.
 */
public enum QuestionType {
    BOOLEAN("boolean"),
    INTEGER("integer"),
    STRING("string");

    public final String type;

    QuestionType(String type) {
        this.type = type;
    }

    /**
     * Case is ignored; an unknown or missing type gives a text question.
     */
    public static QuestionType getType(String type) {
        for (QuestionType questionType : values()) {
            if (questionType.type.equalsIgnoreCase(type))
                return questionType;
        }
        return STRING;
    }
}
