package com.jalvibex.library.data;

public enum IssueType {
    Bug,
    Crash,
    Error
}
