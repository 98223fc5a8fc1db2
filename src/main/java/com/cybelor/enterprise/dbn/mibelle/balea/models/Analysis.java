/*
 * Plain holder for a list of questions, read and written through its public field.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import java.util.List;

public class Analysis {
    public List<Question> questions;
}
